package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

import vue.exam.driver.ui.components.flashplayer.FlashRequest;

/**
 * Asks the movie for its state, to be given back to it when it is shown again.
 */
public class GetStateRequest extends FlashRequest<String> {

	public GetStateRequest() {
		super("GetState");
	}

	@Override
	protected String readResult(String result) {
		return text(result);
	}
}
