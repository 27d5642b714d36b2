package vue.exam.driver.ui.components.legacyexternalitem.score;

/**
 * The response an external item is asked for: the candidate's, or the correct one.
 */
public enum ResponseType {
	CANDIDATE_RESPONSE, CORRECT_RESPONSE
}
