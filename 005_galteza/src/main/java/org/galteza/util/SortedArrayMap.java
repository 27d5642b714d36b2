package org.galteza.util;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Set;

/**
 * A Map implementation which stores all its keys and values in two parallel
 * arrays of the same length, and depends on the keys being in a correctly-sorted
 * order for searching.
 */
public final class SortedArrayMap extends AbstractMap implements Cloneable, Serializable {

    private static final long serialVersionUID = 1700989129760780199L;
    
    final Object[] keys;
    
    final Object[] values;

    /**
     * Keys must already be sorted as Arrays.binarySearch expects, and this is not checked. The
     * caller's arrays are kept, not copied.
     */
    public SortedArrayMap( Object[] keys, Object[] values) {
	if (keys.length!= values.length)
	    throw new IllegalArgumentException("Mismatch");
	this.keys=keys;
	this.values=values;
    }

    /**
     * Shallow: the clone shares both final arrays with this map.
     */
    protected Object clone() {
	try {
	    return super.clone();
	} catch (CloneNotSupportedException e) {
	    // Would only happen if JVM told lies
	    throw new Error(e);
	}
    }

    public boolean containsKey(Object o) {
	// Keys are stored in a sorted order, which is how we find them again.
	return o == null ? false : Arrays.binarySearch(keys, o) >= 0;
    }
    
    public Object get(Object o) {
	Object[] keys = this.keys;
	Object[] values = this.values;
	// Null is never searched, as binarySearch would have to compare it, so it maps to nothing.
	if (o!=null) {
	    int k = Arrays.binarySearch(keys,o);
	    if (k>=0)
		return values[k];
	}
	return null;
    }
    
    public int size() {
	return keys.length;
    }
    
    public Object put( Object key, Object value) {
	throw new UnsupportedOperationException();
    }
    
    public Object remove( Object key) {
	throw new UnsupportedOperationException();
    }

    
    public Set entrySet() {
	return new EntrySet(this);
    }
}
