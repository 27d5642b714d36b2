/*
 * Lays out a container's visible components in rows that wrap when the container's width runs out,
 * left to right or right to left. Every child is given the tallest preferred height.
 * preferredLayoutSize estimates the row count from preferred widths and the current width, and
 * minimumLayoutSize puts everything on one row. layoutContainer sizes each child and hands each
 * finished row to layoutRow. Toolbars passed to addLayoutComponent are set horizontal, and all
 * sizing runs under the container's tree lock.
 */
package org.galteza.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JToolBar;

public class ToolBarLayout implements LayoutManager {
     /**
      * Forces any added toolbar to a horizontal orientation
      */
     public void addLayoutComponent(String name, Component comp) {
     	if (comp instanceof JToolBar) {
     		((JToolBar)comp).setOrientation(JToolBar.HORIZONTAL);
     	}
     }
     
     /**
      * Noop
      */
     public void removeLayoutComponent(Component comp) {}
     
     /**
      * Figures out the preferred size of the <tt>Container</tt> passed in,
      * wrapping the components onto as many rows as its width requires.
      * 
      * @param parent   the <tt>Container</tt> to be laid out
      */
     public Dimension preferredLayoutSize(Container parent) {
         Dimension dim;
         synchronized (parent.getTreeLock()) {
         	dim = new Dimension(0, 0);
             Insets insets = parent.getInsets();
             int currentRow = 1;
             int rowWidthSoFar = insets.left + insets.right;
             int maximumWidthSoFar = rowWidthSoFar;
             int rowHeightSoFar = 0;
             // True before the first component only. A wrap is only counted
             // while it is false.
             boolean lastWasSize0 = true;
             for (int i = 0 ; i < parent.getComponentCount() ; i++) {
                 Component comp = parent.getComponent(i);
                 if (comp.isVisible()) {
                 	Dimension m = comp.getPreferredSize();
                 	if (m.height>rowHeightSoFar) {
                 		rowHeightSoFar=m.height;
                 	}
                 	rowWidthSoFar += m.width;
                 	maximumWidthSoFar += m.width;
                 	// The first visible component never wraps, because lastWasSize0 is still true
                 	// for it. Example with width 100, no insets and widths 60 and 60: the second
                 	// makes the row 120, so it starts row 2.
                 	if (rowWidthSoFar > parent.getSize().width && lastWasSize0==false) {
                 		currentRow++;
                 		// The new row starts with the insets plus the component that overflowed.
                 		rowWidthSoFar = insets.left + insets.right + m.width;
                 		lastWasSize0 = false;
                 	} else {
                 		lastWasSize0 = false;
                 	}
                 }
             }
             dim.width = parent.getSize().width;
          	 // Every row is counted as tall as the tallest component anywhere in the container.
          	 dim.height = insets.top + insets.bottom + (currentRow * rowHeightSoFar) ;
          	 // A container with no width yet gets a single row: all widths plus the side insets,
          	 // and the tallest height without insets.
          	 if (parent.getSize().width==0) {
          	 	dim.height=rowHeightSoFar;
          	 	dim.width = maximumWidthSoFar;
          	 }
         }
         return dim;         
     }
     
     /**
      * Figures out the minimum size of the <tt>Container</tt> based on the
      * components' minimum sizes.
      * 
      * @param parent   the <tt>Container</tt> to be laid out
      */
     public Dimension minimumLayoutSize(Container parent) {
         Dimension dim;
         synchronized (parent.getTreeLock()) {
         	dim = new Dimension(0, 0);
             for (int i = 0 ; i < parent.getComponentCount() ; i++) {
                 Component comp = parent.getComponent(i);
                 if (comp.isVisible()) {
                 	Dimension m = comp.getMinimumSize();
                 	if (m.height>dim.height) {
                 		dim.height=m.height;
                 	}
                 	// Widths add up and heights take the maximum, which gives one row.
                 	dim.width+=m.width;
                 }
             }
             Insets insets = parent.getInsets();
             dim.width+=insets.left + insets.right;
             dim.height+=insets.top + insets.bottom;
         }
         return dim;
     }
     
    private void layoutRow(Container parent, int start, int end,
    						Insets insets, int rowstart, int rowwidth, int rowheight) {

        boolean ltr = parent.getComponentOrientation().isLeftToRight();
        // x is measured from the leading edge, so in right-to-left it counts in from the right
        // inset.
        int x = ltr ? insets.left:insets.right;
    	int y = rowstart;
        for (int i=start; i < end; i++) {
            Component c = parent.getComponent(i);
            if (c.isVisible()) {
            	if (ltr) {
            		// Centres the child vertically in the row; children already sized by
            		// layoutContainer are rowheight tall, so the offset is 0 there.
            		c.setLocation(x, y+ (rowheight - c.getSize().height) / 2);
            	} else {
            		// Mirrors x from the right edge. Example: parent 300 wide, x 10, child 50 wide
            		// gives 240, so the child ends 10 from the right.
            		c.setLocation(parent.getSize().width-x-c.getSize().width,
            				y + (rowheight - c.getSize().height) / 2);
            	}
            	x += c.getSize().width;
            }
        }
    }
    
    	
    
    /**
     * Lays out the components of the given parent container in rows.
     */
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            // Usable width inside the side insets, against which rows are filled.
            int rwidth = parent.getSize().width - insets.left-insets.right;
            
            int rheight = 0;
            int currentwidth = 0;
            int startofrow = 0;
            int top = insets.top;
            
            // The first pass finds the tallest preferred height before any row is placed, because
            // rows are laid out as soon as they fill.
            for (int i=0;i<parent.getComponentCount();i++) {
            	Component child = parent.getComponent(i);
            	if (child.isVisible()) {
            		Dimension d = child.getPreferredSize();
            		
            		if (d.height>rheight) {
            			rheight = d.height;
            		}
            	}
            }
            for (int i=0;i<parent.getComponentCount();i++) {
            	Component child = parent.getComponent(i);
            	if (child.isVisible()) {
            		Dimension d = child.getPreferredSize();
            		child.setSize(d.width,rheight);
            		// currentwidth!=0 stops a wrap before a row's first component, so an over-wide
            		// child gets its own row. Example with rwidth 100 and widths 40, 50, 30: 40
            		// and 90 fit, 120 does not, so row one holds the first two and currentwidth
            		// becomes 30.
            		if (currentwidth!=0 && currentwidth + d.width > rwidth) {
            			// We've gone onto another row.
            			layoutRow(parent,startofrow,i,insets,top,rwidth,rheight);
            			currentwidth = d.width;
            			top += rheight;
            			startofrow = i;
            		} else {
            			currentwidth += d.width;
            		}
            	}
            }
            
            // Places whatever remains after the last wrap as the final row.
            layoutRow(parent,startofrow,parent.getComponentCount(),insets,top,rwidth,rheight);
        }
    }
}
