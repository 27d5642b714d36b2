package com.dorlera.core.ui.component;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * JScrollPaneExtended is a JScrollPane that points to a custom UI class ID.
 * Also, by having an explicit scroll amount set, the rate of scrolling can be
 * controlled.
 * 
 */
public class JScrollPaneExtended extends JScrollPane {

	public static final int STANDARD_SCROLL_INCREMENT = 25;

	/**
	 * Kept static because the JScrollPane constructor asks for getUIClassID before instance fields
	 * exist. A UI delegate must be registered under this key in the look-and-feel defaults.
	 */
	private static final String UI_CLASS_ID = "AthenaScrollPaneUI";

	private boolean useComponentSize;

	
	/**
	 * Creates new JScrollPaneExtended
	 */
	public JScrollPaneExtended() {
		
		super();
		
		init();
	}
	
	
	/**
	 * Creates new JScrollPaneExtended with a view component
	 * 
	 * @param view The view component
	 */
	public JScrollPaneExtended(JComponent view) {
		
		super(view);
		
		init();
	}

	
	@Override
	public String getUIClassID() {
		return UI_CLASS_ID;
	}

	
	private void init() {
		
		this.setWheelScrollingEnabled(true);
		this.setFocusable(true);
		
		// The pane takes focus, not its bars.
		this.getHorizontalScrollBar().setFocusable(false);
		this.getVerticalScrollBar().setFocusable(false);
		
		this.getHorizontalScrollBar().setUnitIncrement(STANDARD_SCROLL_INCREMENT);
		this.getVerticalScrollBar().setUnitIncrement(STANDARD_SCROLL_INCREMENT);
		
		this.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		this.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		this.setBorder(null);
	}

	@Override
	public Dimension getPreferredSize() {
		
		Component[] viewPort = getViewport().getComponents();
		
		// Only with exactly one view child (none before a view is set) is the pane sized to that
		// view, ignoring scroll bars and insets.
		if(viewPort.length == 1 && useComponentSize) {
			
			Component component = getViewport().getComponents()[0];

			return component.getPreferredSize();
		}

		return super.getPreferredSize();
	}
	
	
	public boolean isUseComponentSize() {
		return useComponentSize;
	}

	
	public void setUseComponentSize(boolean useComponentSize) {
		this.useComponentSize = useComponentSize;
	}
	
}
