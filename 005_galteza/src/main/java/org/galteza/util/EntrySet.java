package org.galteza.util;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * The entry set of a {@link SortedArrayMap}, in key order.
 */
class EntrySet extends AbstractSet {
    final SortedArrayMap map;

    EntrySet(SortedArrayMap map) {
        this.map = map;
    }

    public Iterator iterator() {
        return new EntryIterator(this);
    }

    public int size() {
        return map.size();
    }
}
