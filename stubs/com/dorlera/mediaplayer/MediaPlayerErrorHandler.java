// Stand-in for the native (COM) video player's error callback, which can't be had.
package com.dorlera.mediaplayer;

public interface MediaPlayerErrorHandler {

	void escalateCriticalFailure(Throwable t);
}
