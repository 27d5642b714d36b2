// Stand-in for the native (COM) video player, which can't be had: it decodes no video and
// shows a black area; a timer counts frames at the video frame rate from the start frame to
// the end frame and tells the position listeners when it starts and when it reaches the end.
package com.dorlera.mediaplayer;

import java.awt.Color;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.Timer;

public class MediaPlayerImpl extends JComponent implements MediaPlayer {

	private static final long serialVersionUID = 1L;
	static final double FRAME_RATE = 25.0;
	static final int DEFAULT_TOTAL_FRAMES = 25 * 60;

	private final List<MediaPositionListener> listeners = new CopyOnWriteArrayList<MediaPositionListener>();
	private final Timer timer = new Timer((int) (1000 / FRAME_RATE), e -> nextFrame());
	private int totalFrames = DEFAULT_TOTAL_FRAMES;
	private int startFrame;
	private int endFrame = DEFAULT_TOTAL_FRAMES - 1;
	private int currentFrame;
	boolean loop;
	File media;

	public MediaPlayerImpl() {
		setOpaque(true);
		setBackground(Color.BLACK);
	}

	private void nextFrame() {
		if (currentFrame >= endFrame) {
			if (loop) {
				currentFrame = startFrame;
				return;
			}
			timer.stop();
			for (MediaPositionListener l : listeners) {
				l.mediaAtEnd();
			}
			return;
		}
		currentFrame++;
	}

	public String getMediaFilePath() {
		return media == null ? null : media.getPath();
	}

	public JComponent getComponent() {
		return this;
	}

	public void playMedia() {
		if (timer.isRunning()) {
			return;
		}
		if (currentFrame < startFrame || currentFrame >= endFrame) {
			currentFrame = startFrame;
		}
		timer.start();
		if (currentFrame == startFrame) {
			for (MediaPositionListener l : listeners) {
				l.mediaAtStart();
			}
		}
	}

	public void pauseMedia() {
		timer.stop();
	}

	public void stopMedia() {
		timer.stop();
		currentFrame = startFrame;
	}

	public boolean isPlaying() {
		return timer.isRunning();
	}

	public int getCurrentFrame() {
		return currentFrame;
	}

	public void setCurrentFrame(int frame) {
		currentFrame = Math.max(0, Math.min(frame, totalFrames - 1));
	}

	public int getStartFrame() {
		return startFrame;
	}

	public void setStartFrame(int frame) {
		startFrame = Math.max(0, frame);
	}

	public int getEndFrame() {
		return endFrame;
	}

	public void setEndFrame(int frame) {
		endFrame = Math.min(frame, totalFrames - 1);
	}

	public int getTotalFrames() {
		return totalFrames;
	}

	public double getVideoFrameRate() {
		return FRAME_RATE;
	}

	public double getPlaybackFrameRate() {
		return FRAME_RATE;
	}

	public int getFrameJitter() {
		return 0;
	}

	public void addMediaPositionListener(MediaPositionListener listener) {
		listeners.add(listener);
	}

	public void removeMediaPositionListener(MediaPositionListener listener) {
		listeners.remove(listener);
	}

	public void release() {
		timer.stop();
		listeners.clear();
	}
}
