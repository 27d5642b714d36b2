/*
 * Sends "GetScoreInfo" to the movie and wraps the text of its reply in an ExternalScoreInfo, which
 * keeps it exactly as given.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

import vue.exam.driver.ui.components.flashplayer.FlashRequest;
import vue.exam.driver.ui.components.legacyexternalitem.score.ExternalScoreInfo;

/**
 * Asks the movie what it tells of its scoring.
 */
public class GetScoreInfoRequest extends FlashRequest<ExternalScoreInfo> {

	public GetScoreInfoRequest() {
		super("GetScoreInfo");
	}

	@Override
	protected ExternalScoreInfo readResult(String result) {
		String info = text(result);
		// Null text gives a null result, not an info object that holds null.
		return info == null ? null : new ExternalScoreInfo(info);
	}
}
