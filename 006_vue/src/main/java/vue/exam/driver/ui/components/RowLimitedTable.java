/*
 * Limits a table's preferred viewport height to a set number of rows. The height is the row count
 * times the height of the first cell, floored at 16 pixels, plus the top and bottom insets. That
 * sum is multiplied by the zoom factor and truncated, and the minimum size reuses the same value.
 * For example, 5 rows of 20 pixels with insets of 2 and 2 give 104, and a zoom of 1.5 makes it
 * 156.
 */
package vue.exam.driver.ui.components;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A regular table whose preferred viewport height is limited to a number of
 * visible rows, scaled by a zoom factor.
 */
public class RowLimitedTable extends JTable {

	/**
	 * Defaults to 5 rows; setVisibleRowCount clamps negative values to 0.
	 */
	private int visibleRowCount = 5;
	private static final int MINIMUM_ROW_HEIGHT = 16;
	private double zoomFactor = 1.0;

    static final long serialVersionUID = 124026954758498416L;
	
	/**
	 * Property name used when setVisibleRowCount fires its change event.
	 */
	private static final String propertyName = decode("");

	/**
	 * Reverses the XOR obfuscation applied to the string constant
	 */
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int position = 0; position < chars.length; position++) {
			int key;
			switch (position % 5) {
				case 0:
					key = 89;
					break;
				case 1:
					key = 23;
					break;
				case 2:
					key = 57;
					break;
				case 3:
					key = 33;
					break;
				default:
					key = 33;
					break;
			}
			chars[position] = (char) (chars[position] ^ key);
		}
		return new String(chars).intern();
	}
	
	public RowLimitedTable(TableModel tableModel) {
		super(tableModel);
	}

	@Override
	public Dimension getMinimumSize() {
		// Returning the viewport size keeps the table from shrinking below the configured rows.
		return getPreferredScrollableViewportSize();
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		int height = 1;
		Insets insets = getInsets();
		int insHeight = insets.top + insets.bottom;
		int width = getPreferredSize().width;
		// With no rows, JTable returns a zero-height rectangle, so the 16-pixel floor applies. A
		// 12-pixel row likewise counts as 16, giving 5 × 16 + 4 = 84 for insets of 2 and 2.
		Rectangle cellRect = getCellRect(0, 0, true);
		if (cellRect != null) {
			if (cellRect.getHeight() < MINIMUM_ROW_HEIGHT) {
				height = visibleRowCount * MINIMUM_ROW_HEIGHT + insHeight;
			} else {
				height = visibleRowCount * cellRect.height + insHeight;
			}
		}
		// The cast truncates, so a zoom of 1.1 on 84 gives 92 rather than 92.4.
		return new Dimension(width, (int) (height * zoomFactor));
	}

	public void setVisibleRowCount(int vRowCount) {
		int oldVisibleRowCount = visibleRowCount;
		visibleRowCount = Math.max(0, vRowCount);
		firePropertyChange(propertyName, oldVisibleRowCount, vRowCount);
	}

	/**
	 * Establishes the scale factor for which this component should be applied
	 */
	public void setZoomFactor(double zoomFactor) {
		// Only stored; the new factor applies the next time the viewport size is computed.
		this.zoomFactor = zoomFactor;
	}
}
