// Stand-in for the native (COM) video player's player interface, which can't be had:
// a frame counter that plays between a start and an end frame (see MediaPlayerImpl).
package com.dorlera.mediaplayer;

import javax.swing.JComponent;

public interface MediaPlayer {

	JComponent getComponent();

	void playMedia();

	void pauseMedia();

	void stopMedia();

	boolean isPlaying();

	int getCurrentFrame();

	void setCurrentFrame(int frame);

	int getStartFrame();

	void setStartFrame(int frame);

	int getEndFrame();

	void setEndFrame(int frame);

	int getTotalFrames();

	double getVideoFrameRate();

	String getMediaFilePath();

	double getPlaybackFrameRate();

	int getFrameJitter();

	void addMediaPositionListener(MediaPositionListener listener);

	void removeMediaPositionListener(MediaPositionListener listener);

	void release();
}
