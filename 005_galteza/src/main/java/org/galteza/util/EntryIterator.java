/*
 * Walks the positions of the keys array reached through entrySet.map, handing out an IndexEntry
 * for each position in turn.
 */
package org.galteza.util;

import java.util.Iterator;

class EntryIterator implements Iterator {
    private int index;
    final EntrySet entrySet;
    EntryIterator( EntrySet entrySet) {
	this.entrySet=entrySet;
    }
    public boolean hasNext() {
        return index!=entrySet.map.keys.length;
    }
    public Object next() {
        return new IndexEntry(this,index++);
    }
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
