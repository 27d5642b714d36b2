package vue.exam.driver.ui.components.flashplayer;

import com.inzoom.comjni.ComJniException;

import java.io.File;

/**
 * Loads a movie into the player's Flash control; run on the control's thread.
 */
class OpenDisplayTask implements Runnable {

	private final FlashPlayer player;
	private final File movie;

	OpenDisplayTask(FlashPlayer player, File movie) {
		this.player = player;
		this.movie = movie;
	}

	public void run() {
		try {
			player.stateHandler.loadMovie(movie.getAbsolutePath());
		} catch (ComJniException e) {
			throw new RuntimeException(e);
		}
	}
}
