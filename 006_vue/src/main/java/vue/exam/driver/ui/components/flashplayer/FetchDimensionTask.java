package vue.exam.driver.ui.components.flashplayer;

import java.awt.Dimension;

/**
 * Reads the size of the player's display; run on the control's thread.
 */
class FetchDimensionTask implements Runnable {

	private final FlashPlayer player;
	private final Dimension[] result;

	/**
	 * @param result receives the size
	 */
	FetchDimensionTask(FlashPlayer player, Dimension[] result) {
		this.player = player;
		this.result = result;
	}

	public void run() {
		result[0] = player.activeX.getSize();
	}
}
