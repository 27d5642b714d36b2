/*
 * Lays out a container's children side by side in one row, all as tall as the tallest child's
 * preferred height. Every layout or size query runs computeLayout, which measures the inner width,
 * shrinks all children to zero, gives out width narrowest-first, adds any leftover to one child
 * and sets a common height. positionComponents then places the children from the leading edge. The
 * results are kept in the shared totalSize field, so size queries also resize the children.
 */
package vue.exam.driver.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Arranges components in a single horizontal strip<br>
 * If there is left over space, assigns it to the first container found 
 * that has children, or else to the first component
 *
 */
public class StripLayout implements LayoutManager2 {
	/**
	 * Working result of computeLayout. Width starts as the inner width and ends as the parent's
	 * full current width once the insets are added back. Height ends as the tallest preferred
	 * height plus the top and bottom insets.
	 */
	private Dimension totalSize = new Dimension(0,0);
	
	private void initWidth(Container parent) {
		Insets insets = parent.getInsets();
		int width = parent.getWidth();

		totalSize.width = (width - (insets.left + insets.right));
	}
	
	private static void zeroComponentSizes(final Container parent) {
		for(final Component c : parent.getComponents()) {c.setSize(0, 0);}
	}
	
	private void computeLayout(Container parent) {
		initWidth(parent);
		zeroComponentSizes(parent);
		distributeWidth(parent);	
		// Heights are read only after widths are set, so a child whose preferred height depends on
		// its width is measured at its assigned width.
		applyMaxHeight(parent);
		
		Insets insets = parent.getInsets();
		totalSize.width += (insets.left + insets.right);
		totalSize.height += (insets.top + insets.bottom);
	}
	
	private static void positionComponents(final Container parent) {
		Component[] components;
		int left, right, top;
		Component c; 
		Insets insets = parent.getInsets();

		top = insets.top;
		
		if (parent.getComponentOrientation().isLeftToRight()) {
			left = insets.left;
			components = parent.getComponents();
			for(int ii=0, mm = components.length; ii < mm; ++ii) {
				c = components[ii];
				c.setLocation(left, top);
				left += c.getWidth();
			}
		} else {
			// In right-to-left order the first child sits against the right inset and each later
			// child is placed to its left.
			right = parent.getWidth() - insets.right;
			components = parent.getComponents();
			for(int ii=0, mm = components.length; ii < mm; ++ii) {
				c = components[ii];
				right -= c.getWidth();
				c.setLocation(right, top);
			}
		}
	}
	
	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
	}
	
	@Override
	public void addLayoutComponent(String name, Component comp) {
		
	}
	
	@Override
	public float getLayoutAlignmentX(Container parent) {
		return 0.5f;
	}
	
	@Override
	public float getLayoutAlignmentY(Container parent) {
		return 0.5f;
	}
	
	private static Component findNarrowest(final ArrayList<Component> components) {
		int minWidth = Integer.MAX_VALUE;
		Component narrowest = null;
		Dimension preferred;
		for(final Component child : components) {
			preferred = child.getPreferredSize();
			// The strict comparison keeps the earliest child when widths tie.
			if(preferred.width < minWidth) {
				minWidth = preferred.width;
				narrowest = child;
			}
		}
		return narrowest;
	}
	
	private void distributeWidth(final Container parent) {
		ArrayList<Component> components = new ArrayList<Component>(Arrays.asList(parent.getComponents()));
		int widthToDistribute = totalSize.width;
		
		while(!components.isEmpty()) {
			Component child = findNarrowest(components);
			// Share is an even split of what remains. Example, if preferred sizes don't change
			// with size: inner width 300 and children preferring 50 and 100. The first child gets
			// share 150 and keeps 50, leaving 250, and the second keeps 100, leaving 150 as
			// leftover. A child wider than its share still ends at its preferred width, so the
			// remainder can go negative.
			int share = widthToDistribute / components.size();
			
			// narrow the child to its share first, then let it settle on its preferred size
			child.setSize(Math.min(child.getPreferredSize().width, share), 0);
			Dimension s = child.getPreferredSize();
			child.setSize(s.width, s.height);
			
			widthToDistribute -= s.width;
			components.remove(child);
		}
		
		// A zero or negative remainder adds nothing, and no child is shrunk to fit.
		if(widthToDistribute > 0) {
			Component c = findNestedComponent(parent);
			if(c != null) {
				c.setSize(c.getWidth() + widthToDistribute, c.getHeight());
			}
		}
	}
	
	protected static Component findNestedComponent(Container parent) {
		boolean leftToRight = parent.getComponentOrientation().isLeftToRight();
		List<Component> components = Arrays.asList(parent.getComponents());
		

		// Reversing puts the list in visual order from the leading edge, so in right-to-left the
		// search starts at the last child.
		if(!leftToRight) {Collections.reverse(components);}
		
		for(Iterator<Component> i = components.iterator(); i.hasNext();) {
			Component c = i.next();
			if(c instanceof Container && ((Container) c).getComponentCount() != 0) {
				return c;
			}
		}
		// If no child is a non-empty container, this returns the leading child, or null when the
		// parent has no children.
		return components.isEmpty() ? null : components.get(0);
	}
	
	private void applyMaxHeight(Container parent) {
		int maxHeight = 0;
		Component[] components = parent.getComponents();
		for(int ii=0, mm = components.length; ii < mm; ++ii) {
			maxHeight = Math.max(maxHeight, (int) components[ii].getPreferredSize().getHeight());
		}
		components = parent.getComponents();
		for(int ii=0, mm = components.length; ii < mm; ++ii) {
			final Component component = components[ii];
			component.setSize(component.getWidth(), maxHeight);
		}

		totalSize.height = maxHeight;
	}
	
	@Override
	public void invalidateLayout(Container target) {
		
	}
	
	@Override
	public void layoutContainer(Container parent) {
		synchronized(parent.getTreeLock()) {
			computeLayout(parent);
			positionComponents(parent);
		}
	}
	
	@Override
	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}
	
	@Override
	public Dimension minimumLayoutSize(Container parent) {
		synchronized(parent.getTreeLock()) {
			computeLayout(parent);
			// A copy is returned so callers can't change the shared field.
			return new Dimension(totalSize);
		}
	}
	
	@Override
	public Dimension preferredLayoutSize(Container parent) {
		synchronized(parent.getTreeLock()) {
			computeLayout(parent);
			return new Dimension(totalSize);
		}
	}
	
	@Override
	public void removeLayoutComponent(Component comp) {
		
	}
	
}
