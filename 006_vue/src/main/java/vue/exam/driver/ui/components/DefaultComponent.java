package vue.exam.driver.ui.components;

import com.dorlera.mediaplayer.MediaPlayer;
import com.dorlera.mediaplayer.MediaPlayerInitializer;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.UIController;
import vue.exam.driver.ui.controllers.VideoResponseController;

/**
 * Plays the video of an item that has no answer key to review: the player runs in place, with no
 * review dialog.
 */
public class DefaultComponent implements MediaPlayerHost {

	private MediaPlayer player;

	public DefaultComponent(VideoResponseController source, UIController controller) {
	}

	public void start() {
		if (player != null) {
			player.playMedia();
		}
	}

	public void stop() {
		if (player != null && player.isPlaying()) {
			player.stopMedia();
		}
	}

	public void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	public MediaPlayer createPlayer(ResourceContainer resources, boolean loop, String source, MediaPlayerInitializer initializer) {
		player = initializer.makePlayer();
		return player;
	}

	public boolean isPlaying2() {
		return player != null && player.isPlaying();
	}
}
