package vue.exam.driver.ui.components.flashplayer;

import com.inzoom.comjni.ComJniException;

/**
 * Sets a variable of the player's movie; run on the control's thread.
 */
class SetVariableTask implements Runnable {

	private final FlashPlayer player;
	private final String variable;
	private final String value;

	SetVariableTask(FlashPlayer player, String variable, String value) {
		this.player = player;
		this.variable = variable;
		this.value = value;
	}

	public void run() {
		try {
			player.stateHandler.setVariable(variable, value);
		} catch (ComJniException e) {
			throw new RuntimeException(e);
		}
	}
}
