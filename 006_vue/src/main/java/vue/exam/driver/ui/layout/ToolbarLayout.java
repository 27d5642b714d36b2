package vue.exam.driver.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import vue.exam.core.state.Event;

/**
 * A flow layout that wraps its components onto further rows and reports 
 * the size needed by all of those rows.
 */
public class ToolbarLayout extends FlowLayout {
	
	private Dimension preferredLayoutSize;

	static final long serialVersionUID = 4683379682234563102L;

	public ToolbarLayout() {
		
		this(LEFT);
	}

	/**
	 * Constructs a new <code>ToolbarLayout</code> with the specified
	 * alignment and a default 5-unit horizontal and vertical gap.
	 * The value of the alignment argument must be one of
	 * <code>FlowLayout.LEFT</code>, <code>FlowLayout.RIGHT</code>,
	 * <code>FlowLayout.CENTER</code>, <code>FlowLayout.LEADING</code>,
	 * or <code>FlowLayout.TRAILING</code>.
	 * @param      align   the alignment value
	 */
	public ToolbarLayout(int align) {
		
	   super(align);
	}

	/**
	 * Creates a new layout manager with the indicated alignment
	 * and the indicated horizontal and vertical gaps.
	 * <p>
	 * The value of the alignment argument must be one of
	 * <code>FlowLayout.LEFT</code>, <code>FlowLayout.RIGHT</code>,
	 * <code>FlowLayout.CENTER</code>, <code>FlowLayout.LEADING</code>,
	 * or <code>FlowLayout.TRAILING</code>.
	 * @param      align   the alignment value
	 * @param      hgap    the horizontal gap between components
	 * @param      vgap    the vertical gap between components
	 */
	public ToolbarLayout(int align, int hgap, int vgap) {
		
		super(align, hgap, vgap);
	}
	
    /**
     * Returns the preferred dimensions for this layout given the 
     * <i>visible</i> components in the specified target container.
     * @param target the container that needs to be laid out
     * @return the preferred dimensions to lay out the
     * subcomponents of the specified container
     * @see Container
     * @see #minimumLayoutSize
     * @see java.awt.Container#getPreferredSize()
     */
    public Dimension preferredLayoutSize(Container target) {
     
    	return layoutSize(target, true);
    }

    /**
     * Returns the minimum dimensions needed to layout the <i>visible</i>
     * components contained in the specified target container.
     * @param target the container that needs to be laid out
     * @return the minimum dimensions to lay out the
     * subcomponents of the specified container
     * @see #preferredLayoutSize
     * @see java.awt.Container#doLayout
     */
    public Dimension minimumLayoutSize(Container target) {
        
    	return layoutSize(target, false);
    }
    
    /**
     * Returns the dimensions required for this layout given the 
     * target container.  This is a method that offers both the preferred 
     * and minimum dimensions, thereby avoiding duplication of code between 
     * those two methods.
     * <p>
     * Sums the dimensions of all visible ({@linkplain Component#isVisible()}) 
     * components, starting a new row whenever a component would exceed 
     * the available width.
     * @param target the container that needs to be laid out
     * @param preferred <code>true</code> if the method should return the 
     * preferred size, or <code>false</code> if it should return the minimum 
     * size.
     * @return dimensions required for this layout manager on the target 
     * container
     */
    private Dimension layoutSize(Container target, boolean preferred) {

    	synchronized (target.getTreeLock()) {
    		
    		Dimension layoutSize;
    		Insets insets = target.getInsets();
    		int maxwidth;
    		
    		/*
    		 * If a maximum width cannot be determined, any thing can be placed on the 
    		 * component.
    		 */
    		if (target.getWidth() == 0) {
    			
    			maxwidth = Integer.MAX_VALUE;
    			
    		} else {
    			
    			maxwidth = target.getWidth() - (insets.left + insets.right + getHgap()*2);
    		}
    		
    		// Start with empty layout size.
    		layoutSize = new Dimension(0,  0);
    		int rowwidth = 0;
    		int rowheight = 0;
    		
    		// Invisible components take no space.
    		int nmembers = target.getComponentCount();
    		
    		for (int i = 0; i < nmembers; i++) {
    			
    			Component member = target.getComponent(i);
    			
    			if (member.isVisible()) {
    				
    				Dimension d;
    				
    				if (preferred) {
    					
    					d = member.getPreferredSize();
    					
    				} else {
    					
    					d = member.getMinimumSize();
    				}
    				
    				/*
    				 * The width this component adds to the current row, with a 
    				 * separating horizontal gap if the row already has an element.
    				 */
    				int increment;
    				
    				if (rowwidth > 0) {
    					
    					increment = getHgap() + d.width;
    					
    				} else {
    					
    					increment = d.width;
    				}

    				if (rowwidth + increment > maxwidth) {

    					// Start another row.
    					addRow(layoutSize, rowwidth, rowheight);
    					rowwidth = 0; 
    					rowheight = 0;
    				}
    				
    				/*
    				 * Add a horizontal separation space if this is 
    				 * not the first element.
    				 */
    				if (rowwidth > 0) {
    				
    					rowwidth += getHgap();
    				}
    				
    				rowwidth += d.width;
    				
    				rowheight = Math.max(rowheight, d.height);
    			}
    		}
    		
    		addRow(layoutSize, rowwidth, rowheight);
    		layoutSize.width += (insets.left + insets.right) + getHgap() * 2;
    		layoutSize.height += (insets.top + insets.bottom) + getVgap() * 2;
    		
    		return layoutSize;
		}
	}
    
    /**
     * Adds another row.  The target dimension is adjusted as follows:
     * <ol>
     * <li>Width is increased to the width of the row, if the target 
     * dimension is smaller</li>
     * <li>Height is increased by
     * <ul>
     * <li>a vertical gap, <i>if the target height is greater than zero</i>
     * </li>
     * <li>the height of the row</li>
     * </ul>
     * </ol>
     * @param target the target container's dimension.
     * @param rowWidth the width of the row.
     * @param rowHeight the height of the row.
     */
    private void addRow(Dimension target, int rowWidth, int rowHeight) {
    	
    	int height = target.height;
		
		// Account for the increase in width.    		
		target.width = Math.max(target.width, rowWidth);
		
		/*
		 * Account for the increase in height. Only include the vertical 
		 * gap if a row already exists.
		 */
		if (target.height > 0) {
			
			height += getVgap();
		}
		
		height += rowHeight;
		
		target.height = height;
    }

    /**
     * Lays out the visible components in rows, starting a new row whenever 
     * a component would exceed the available width.
     * @param target the container that needs to be laid out
     */
    public void layoutContainer(Container target) {
    	
    	synchronized (target.getTreeLock()) {
    	
    		Insets insets = target.getInsets();
    		
    		// The extra width is the width minus the insets minus the gaps.
    		int extraWidth = 
    				target.getWidth() - (insets.left + insets.right + getHgap()*2);
    		
    		int max = target.getComponentCount();
    		
    		int rowWidth = 0;
    		int rowStart = 0;
    		int rowHeight = 0;
    		int y = insets.top + getVgap();
    		
    		// Find out if orientation is left to right.
    		boolean ltr = target.getComponentOrientation().isLeftToRight();
    		boolean useBaseline = getAlignOnBaseline();
    		int[] ascent = null;
    		int[] descent = null;
    		
    		if (useBaseline) {
    			
    			ascent = new int[max];
    			descent = new int[max];
    		}
    		
    		for (int i = 0; i < max; i++) {
    			
    			Component c = target.getComponent(i);
    			
    			if (c.isVisible()) {
    				
    				Dimension d = c.getPreferredSize();
    				c.setSize(d.width,  d.height);
    				
    				if (useBaseline) {
    					
    					int baseline = c.getBaseline(d.width,  d.height);
    					
		                if (baseline >= 0) {
		                	
		                    ascent[i] = baseline;
		                    descent[i] = d.height - baseline;
		                    
		                } else {
		                	
		                    ascent[i] = -1;
		                }
    				}
    				
    				// The first component of a row is always placed in it, even if it is too wide.
    				if (rowWidth == 0 || rowWidth + d.width + getHgap() <= extraWidth) {
    					
    					if (rowWidth > 0) {
    						
    						rowWidth += getHgap();
    					}

    					rowWidth += d.width;
    					rowHeight = Math.max(rowHeight, d.height);
    					
    				} else {
    					
						rowHeight = 
								moveComponents(
									target,
									insets.left + getHgap(),
									y,
									extraWidth - rowWidth,
									rowHeight,
									rowStart,
									i,
									ltr,
									useBaseline,
									ascent,
									descent);
    					
    					rowWidth = d.width;
    					y += getVgap() + rowHeight;
    					rowHeight = d.height;
    					rowStart = i;
    				}
    				
    			}
    		}
    		
    		moveComponents(
    				target,
    				insets.left + getHgap(),
    				y,
    				extraWidth - rowWidth,
    				rowHeight,
    				rowStart,
    				max,
    				ltr,
    				useBaseline,
    				ascent,
    				descent);
    	}

		// Flips the shared flag whenever the event flag is set.
		ToolbarLayout.toggled ^= Event.flag != 0;
    }
    
    /**
     * Positions the elements in the specified row according to the 
     * alignment, if there is any slack.
     * @param target the container whose components are moved
     * @param x the x coordinate
     * @param y the y coordinate
     * @param width the slack width of the row
     * @param height the height of the row
     * @param rowStart the beginning of the row
     * @param rowEnd the ending of the row
     * @param useBaseline Whether or not to align on baseline.
     * @param ascent Ascent for the components. This is only valid if 
     * useBaseline is true.
     * @param descent Descent for the components. This is only valid if 
     * useBaseline is true.
     * @return actual row height
     */
    private int moveComponents(
    		Container target,
			int x,
			int y,
			int width,
			int height,
			int rowStart,
			int rowEnd,
			boolean ltr,
			boolean useBaseline,
			int[] ascent,
			int[] descent) {
    
    	switch (getAlignment()) {
	    	case LEFT:
	    		x += ltr ? 0 : width;
	    		break;
	    	case CENTER:
	    		x += width / 2;
	    		break;
	    	case RIGHT:
	        	x += ltr ? width : 0;
	        	break;
	    	case LEADING:
	    		break;
	    	case TRAILING:
	    		x += width;
	    		break;
    	}

    	int maxAscent = 0;
    	int nonbaselineHeight = 0;
    	int baselineOffset = 0;
    	
    	if (useBaseline) {
    		
    		int maxDescent = 0;
    		
    		for (int i = rowStart; i < rowEnd; i++) {
    			
    			Component m = target.getComponent(i);
    			
    			if (!m.isVisible()) {
    				
    				continue;
    			}
    			
    			if (ascent[i] >= 0) {
    				
    				maxAscent = Math.max(maxAscent, ascent[i]);
    				maxDescent = Math.max(maxDescent, descent[i]);
    				
    			} else {
    				
    				nonbaselineHeight = Math.max(m.getHeight(), nonbaselineHeight);
    			}
    		}
    		
    		height = Math.max(maxAscent + maxDescent, nonbaselineHeight);
    		baselineOffset = (height - maxAscent - maxDescent) / 2;
    	}
    	
    	for (int i = rowStart; i < rowEnd; i++) {
    		
    		Component m = target.getComponent(i);
    		
    		if (m.isVisible()) {
    			
    			int cy;
    			
    			if (useBaseline && ascent[i] >= 0) {
    				
    				cy = y +  baselineOffset + maxAscent - 
    						ascent[i];
    				
    			} else {
    				
    				cy = y + (height - m.getHeight()) / 2;
    			}
    			
    			if (ltr) {
    				
    				m.setLocation(x,  cy);
    				
    			} else {
    				
    				m.setLocation(target.getWidth() - x - m.getWidth(), cy);
    			}
    			
                x += m.getWidth() + getHgap();
    		}
    	}
    	
    	return height;
    }
    
    public static boolean toggled;
}
