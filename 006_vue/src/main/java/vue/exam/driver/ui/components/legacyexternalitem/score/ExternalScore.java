package vue.exam.driver.ui.components.legacyexternalitem.score;

/**
 * The score an external item gives its response.
 */
public class ExternalScore {

	private final float score;

	public ExternalScore(float score) {
		this.score = score;
	}

	public float getScore() {
		return score;
	}

	@Override
	public String toString() {
		return String.valueOf(score);
	}
}
