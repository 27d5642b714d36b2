package vue.exam.driver.ui.components.flashplayer;

/**
 * Wraps the player's Flash control, once it is made; run on the control's thread.
 */
class InitControlTask implements Runnable {

	private final FlashPlayer player;
	private final int controlPointer;

	InitControlTask(FlashPlayer player, int controlPointer) {
		this.player = player;
		this.controlPointer = controlPointer;
	}

	public void run() {
		player.stateHandler = new VersionReaderImpl(controlPointer);
	}
}
