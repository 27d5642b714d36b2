package vue.exam.driver.ui.components.flashplayer;

import java.util.concurrent.Callable;

/**
 * Waits until the player's Flash control is made.
 */
class InitWaitTask implements Callable<Integer> {

	private static final int POLL_MILLIS = 50;

	private final FlashPlayer player;

	InitWaitTask(FlashPlayer player) {
		this.player = player;
	}

	/** @return the milliseconds waited */
	public Integer call() throws InterruptedException {
		int waited = 0;
		while (player.stateHandler == null) {
			Thread.sleep(POLL_MILLIS);
			waited += POLL_MILLIS;
		}
		return waited;
	}
}
