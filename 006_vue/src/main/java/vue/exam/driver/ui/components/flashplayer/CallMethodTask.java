package vue.exam.driver.ui.components.flashplayer;

import com.inzoom.comjni.ComJniException;

/**
 * Calls a function of the player's movie; run on the control's thread.
 */
class CallMethodTask implements Runnable {

	private final FlashPlayer player;
	private final String invocation;
	private final String[] result;

	/**
	 * @param result receives the value the function returns
	 */
	CallMethodTask(FlashPlayer player, String invocation, String[] result) {
		this.player = player;
		this.invocation = invocation;
		this.result = result;
	}

	public void run() {
		try {
			result[0] = player.stateHandler.callFunction(invocation);
		} catch (ComJniException e) {
			throw new RuntimeException(e);
		}
	}
}
