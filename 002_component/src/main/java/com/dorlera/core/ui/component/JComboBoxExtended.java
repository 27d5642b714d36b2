package com.dorlera.core.ui.component;

import java.awt.Dimension;

import javax.swing.JComboBox;

/**
 * A JComboBox whose width can be fixed, whatever its items.
 */
public class JComboBoxExtended extends JComboBox {

	private int fixedWidth = -1;

	/**
	 * Fixes the width of the combo box; a negative width lets the items decide it.
	 *
	 * @param width the width in pixels
	 */
	public void setFixedWidth(int width) {
		fixedWidth = width;
		revalidate();
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		if (fixedWidth >= 0) {
			size.width = fixedWidth;
		}
		return size;
	}
}
