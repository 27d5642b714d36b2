// Stand-in for the native (COM) video player's set-up, which can't be had: it makes a
// MediaPlayerImpl and hands it the frame range and the file to "open".
package com.dorlera.mediaplayer;

import java.io.File;

import com.dorlera.mediaplayer.comadapter.enums.VideoSizeMode;

public class MediaPlayerInitializer {

	private MediaPlayerImpl player;
	private Integer startFrame;
	private Integer endFrame;
	private boolean autoPlay = true;
	private boolean autoLoop;

	public MediaPlayer makePlayer() {
		player = new MediaPlayerImpl();
		return player;
	}

	public MediaPlayerInitializer setStartFrame(int frame) {
		startFrame = frame;
		return this;
	}

	public MediaPlayerInitializer setEndFrame(int frame) {
		endFrame = frame;
		return this;
	}

	public MediaPlayerInitializer hideControlPanel() {
		return this;
	}

	public MediaPlayerInitializer autoPlayOff() {
		autoPlay = false;
		return this;
	}

	public MediaPlayerInitializer autoLoopOff() {
		autoLoop = false;
		return this;
	}

	public MediaPlayerInitializer isVideo(boolean video) {
		return this;
	}

	public MediaPlayerInitializer setVideoSizeMode(VideoSizeMode mode) {
		return this;
	}

	public void initializeAndOpen(File file, String uri) {
		if (player == null) {
			makePlayer();
		}
		player.media = file;
		player.loop = autoLoop;
		if (endFrame != null) {
			player.setEndFrame(endFrame);
		}
		if (startFrame != null) {
			player.setStartFrame(startFrame);
			player.setCurrentFrame(startFrame);
		}
		if (autoPlay) {
			player.playMedia();
		}
	}
}
