package vue.exam.driver.ui.components.flashplayer;

/**
 * Lets go of the player's Flash control; run on the control's thread.
 */
class ReleaseControlTask implements Runnable {

	private final FlashPlayer player;

	ReleaseControlTask(FlashPlayer player) {
		this.player = player;
	}

	public void run() {
		if (player.stateHandler != null) {
			player.stateHandler.release();
			player.stateHandler = null;
		}
	}
}
