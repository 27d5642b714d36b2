/*
 * Position listener that reacts when media reaches its start. It brackets a countdown reset
 * between start and stop calls on the component's player factory, then plays the component's
 * player and sets its active2 flag. The end event is ignored.
 */
package vue.exam.driver.ui.components;

import com.dorlera.mediaplayer.MediaPositionListener;

final class VideoPlaybackListener implements MediaPositionListener {
	final VideoResponseComponent component;

	VideoPlaybackListener(VideoResponseComponent component) {
		this.component = component;
	}

	@Override
	public void mediaAtEnd() {
	}

	public void mediaAtStart() {
		component.playerFactory.start();
		// Progress is reset only when it is positive; a zero or negative value is left alone.
		if (component.countdownController.getProgress() > 0)
			component.countdownController.setProgress(0);
		component.playerFactory.stop();
		component.player.playMedia();
		component.active2 = true;
	}
}
