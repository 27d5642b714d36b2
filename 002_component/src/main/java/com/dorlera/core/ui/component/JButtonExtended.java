/*
 * Button that turns on anti-aliasing in the given Graphics before Swing paints it, but only while
 * its flag is set; the flag starts false, so the button paints as a plain JButton until it is
 * enabled.
 */
package com.dorlera.core.ui.component;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JButton;

/**
 * A JButton that can paint its text anti-aliased.
 */
public class JButtonExtended extends JButton {

	private boolean antiAliasingEnabled;

	public JButtonExtended() {
		super();
	}

	public JButtonExtended(String text) {
		super(text);
	}

	@Override
	public void paintComponent(Graphics g) {
		// The hint goes on the Graphics of this paint only, so a changed flag shows at the next
		// repaint.
		if (antiAliasingEnabled) {
			((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}
		super.paintComponent(g);
	}

	public boolean isAntiAliasingEnabled() {
		return antiAliasingEnabled;
	}

	public void setAntiAliasingEnabled(boolean enable) {
		antiAliasingEnabled = enable;
	}
}
