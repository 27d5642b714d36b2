package com.dorlera.core.ui.component;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

/**
 * A JLabel based class that allows for overriden painting, giving the ability
 * to paint the label with anti-aliased text.
 * 
 */
public class JLabelExtended extends JLabel {

	private boolean antiAliasingEnabled;
	private boolean underlineEnabled;

	
	/**
	 * Creates new JLabelExtended
	 */
	public JLabelExtended() {
		super();
	}
	
	
	/**
	 * Creates new JLabelExtended with the text leading-aligned
	 * 
	 * @param   text       JLabel text
	 */
	public JLabelExtended(String text) {
		super(text, null, JLabel.LEADING);
	}

	
	public boolean isAntiAliasingEnabled() {
		return antiAliasingEnabled;
	}

	
	public boolean isUnderlineEnabled() {
		return underlineEnabled;
	}

	@Override
	public void paintComponent(Graphics g){
		
		// The hint must be set before super paints the text to affect it.
		if(antiAliasingEnabled) {
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
		}

		super.paintComponent(g);
		
		// Drawn after super so the line lies over the painted label. y = height - 1 is the bottom
		// pixel row, e.g. row 19 for a height of 20.
		if(underlineEnabled) {
			g.drawLine(0, this.getHeight() - 1, this.getWidth(), this.getHeight() - 1);
		}
	}
	
	
	public void setAntiAliasingEnabled(boolean enable) {
		antiAliasingEnabled = enable;
	}
	
	
	public void setUnderlineEnabled(boolean enable) {
		underlineEnabled = enable;
	}
	
}
