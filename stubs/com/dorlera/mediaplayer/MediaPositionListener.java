// Stand-in for the native (COM) video player's position callbacks, which can't be had.
package com.dorlera.mediaplayer;

public interface MediaPositionListener {

	/** The player has reached its end frame. */
	void mediaAtEnd();

	/** The player has started at its start frame. */
	void mediaAtStart();
}
