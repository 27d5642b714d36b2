/*
 * A read-only map entry that holds only a position; each getKey or getValue call reads that slot
 * of the arrays reached through its iterator.
 */
package org.galteza.util;

import java.util.Map;

class IndexEntry implements Map.Entry {
    final int index;
    final EntryIterator iterator;
    IndexEntry( EntryIterator iterator, int index) {
	this.iterator=iterator;
	this.index=index;
    }
    public Object getKey() {
	return iterator.entrySet.map.keys[index];
    }
    public Object getValue() {
	return iterator.entrySet.map.values[index];
    }
    public Object setValue( Object o) {
	throw new UnsupportedOperationException();
    }
}
