package vue.exam.driver.ui.components.legacyexternalitem.display;

/**
 * How far the display of an external item has been viewed, as the item tells it.
 */
public enum DisplayStatus {
	INCOMPLETE, COMPLETE;

	/**
	 * @param text the status the item tells, the name of a status in any case
	 * @return the status, or {@code null} for none
	 */
	public static DisplayStatus fromString(String text) {
		return text == null || text.trim().isEmpty() ? null : valueOf(text.trim().toUpperCase());
	}
}
