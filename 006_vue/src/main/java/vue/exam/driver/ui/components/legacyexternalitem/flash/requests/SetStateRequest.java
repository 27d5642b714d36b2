/*
 * Sends "SetState" with the state string as its only argument; the movie's reply is discarded, so
 * the result is null.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

import vue.exam.driver.ui.components.flashplayer.FlashRequest;

/**
 * Gives the movie back its state.
 */
public class SetStateRequest extends FlashRequest<Void> {

	public SetStateRequest(String state) {
		super("SetState", state);
	}

	@Override
	protected Void readResult(String result) {
		return null;
	}
}
