package vue.exam.driver.ui.components.legacyexternalitem.flash;

import java.awt.Dimension;

/**
 * The size of a Flash display, and the largest size it may take.
 */
public class DisplaySizeManager {

	private Dimension size;
	private Dimension maxSize;

	public Dimension getSize() {
		return size;
	}

	public void setSize(Dimension size) {
		this.size = size;
	}

	public Dimension getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(Dimension maxSize) {
		this.maxSize = maxSize;
	}
}
