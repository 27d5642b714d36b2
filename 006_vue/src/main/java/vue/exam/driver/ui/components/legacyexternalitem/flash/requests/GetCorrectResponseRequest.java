/*
 * Asks the Flash movie for the correct response with the "GetCorrectResponse" request and gives
 * back the reply as text.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

import vue.exam.driver.ui.components.flashplayer.FlashRequest;

/**
 * Asks the movie for the correct response.
 */
public class GetCorrectResponseRequest extends FlashRequest<String> {

	public GetCorrectResponseRequest() {
		super("GetCorrectResponse");
	}

	@Override
	protected String readResult(String result) {
		// Whatever text() makes of the reply is returned as is, with no parsing.
		return text(result);
	}
}
