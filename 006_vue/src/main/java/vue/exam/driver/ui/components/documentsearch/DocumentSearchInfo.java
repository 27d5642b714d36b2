package vue.exam.driver.ui.components.documentsearch;

/**
 * Position of a running document search: the text searched for, the index
 * of the searched item and the index of the hit within it (-1 when none).
 */
public class DocumentSearchInfo {

	private String pattern = "";
	private int itemIndex = -1;
	private int hitIndex = -1;

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public int getItemIndex() {
		return itemIndex;
	}

	public void setItemIndex(int itemIndex) {
		this.itemIndex = itemIndex;
	}

	public int getHitIndex() {
		return hitIndex;
	}

	public void setHitIndex(int hitIndex) {
		this.hitIndex = hitIndex;
	}
}
