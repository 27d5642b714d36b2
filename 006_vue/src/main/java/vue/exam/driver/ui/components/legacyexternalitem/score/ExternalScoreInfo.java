package vue.exam.driver.ui.components.legacyexternalitem.score;

/**
 * What an external item tells of how it scores, as it tells it.
 */
public class ExternalScoreInfo {

	private final String info;

	public ExternalScoreInfo(String info) {
		this.info = info;
	}

	@Override
	public String toString() {
		return info;
	}
}
