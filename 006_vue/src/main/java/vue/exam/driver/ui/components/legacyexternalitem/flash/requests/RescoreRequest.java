package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

import vue.exam.driver.ui.components.flashplayer.FlashRequest;
import vue.exam.driver.ui.components.legacyexternalitem.score.ExternalScore;

/**
 * Asks the movie to score the candidate's response again, by the scoring found at the address
 * given.
 */
public class RescoreRequest extends FlashRequest<ExternalScore> {

	public RescoreRequest(String scoreURL) {
		super("Rescore", scoreURL);
	}

	@Override
	protected ExternalScore readResult(String result) {
		String score = text(result);
		return score == null ? null : new ExternalScore(Float.parseFloat(score));
	}
}
