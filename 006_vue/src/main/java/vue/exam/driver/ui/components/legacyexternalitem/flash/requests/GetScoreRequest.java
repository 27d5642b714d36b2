/*
 * Sends "GetScore" to the movie and reads the text of its reply as a float score.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

import vue.exam.driver.ui.components.flashplayer.FlashRequest;
import vue.exam.driver.ui.components.legacyexternalitem.score.ExternalScore;

/**
 * Asks the movie for the score of the candidate's response.
 */
public class GetScoreRequest extends FlashRequest<ExternalScore> {

	public GetScoreRequest() {
		super("GetScore");
	}

	@Override
	protected ExternalScore readResult(String result) {
		String score = text(result);
		// Null text gives null. Otherwise "0.75", for example, becomes ExternalScore(0.75f), and
		// non-numeric text makes Float.parseFloat throw NumberFormatException.
		return score == null ? null : new ExternalScore(Float.parseFloat(score));
	}
}
