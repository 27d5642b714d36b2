/*
 * Asks the Flash movie for the candidate's response with the "GetCandidateResponse" request and
 * gives back the reply as text.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

import vue.exam.driver.ui.components.flashplayer.FlashRequest;

/**
 * Asks the movie for the candidate's response.
 */
public class GetCandidateResponseRequest extends FlashRequest<String> {

	public GetCandidateResponseRequest() {
		super("GetCandidateResponse");
	}

	@Override
	protected String readResult(String result) {
		// Whatever text() makes of the reply is returned as the response, with no further parsing.
		return text(result);
	}
}
