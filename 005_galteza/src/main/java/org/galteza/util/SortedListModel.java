package org.galteza.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import javax.swing.AbstractListModel;

/**
 * <p>Simple list model that maintains all the elements in sorted order.</p>
 */
public class SortedListModel extends AbstractListModel {

	private Comparator comparator;
    private ArrayList items;

    public SortedListModel() {
	this.items=new ArrayList();
    }

    /**
     * A null comparator sorts by the elements' natural ordering, as Collections.sort does.
     */
    public SortedListModel(Comparator comparator) {
        this();
        this.comparator=comparator;
    }

    /**
     * Get number of elements in model
     */
    public int getSize() {
	return items.size();
    }
    
    /**
     * Get an element in model
     */
    public Object getElementAt(int i) {
	return items.get(i);
    }

    /**
     * Add an element to the model. Once added, the model is sorted again to maintain
     * the sorted property of the model. Default sorting is by the natural ordering
     * of the elements, but you can pass in your own comparator
     */

    public void add( Object element) {
        // An element equal to one already present is ignored, so the list never holds duplicates.
        // Each add re-sorts the whole list and reports the full range as changed.
        if (!items.contains( element)) {
	    items.add(element);
	    Collections.sort(items, comparator);
	    fireContentsChanged( this, 0, getSize());
        }
    }

    public void clear() {
        items.clear();
        fireContentsChanged( this, 0, getSize());
    }

    public boolean contains(Object element) {
        return items.contains(element);
    }

    public Iterator iterator() {
        return items.iterator();
    }

    public boolean remove(Object element) {
        // Removing an element leaves the rest still sorted, so no re-sort is needed.
        boolean changed=items.remove(element);
        if (changed) {
            fireContentsChanged( this, 0, getSize());
        }
        return changed;
    }

}
