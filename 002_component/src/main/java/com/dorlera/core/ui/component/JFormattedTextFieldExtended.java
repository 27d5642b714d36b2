/*
 * Formatted text field that turns on anti-aliasing in the given Graphics before Swing paints it,
 * but only while its flag is set; the flag starts false.
 */
package com.dorlera.core.ui.component;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JFormattedTextField;

/**
 * A JFormattedTextField that can paint its text anti-aliased.
 */
public class JFormattedTextFieldExtended extends JFormattedTextField {

	private boolean antiAliasingEnabled;

	@Override
	public void paintComponent(Graphics g) {
		// The hint is set before super paints, so it applies to the text drawn in this paint; a
		// changed flag shows at the next repaint.
		if (antiAliasingEnabled) {
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}
		super.paintComponent(g);
	}

	public void setAntiAliasingEnabled(boolean enable) {
		antiAliasingEnabled = enable;
	}
}
