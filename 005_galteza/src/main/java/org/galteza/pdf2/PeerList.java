/*
 * Gives a PDFArray a java.util.List view. Reads and writes go straight to the array, so changes
 * show up on both sides. Added and set elements must be PDFObjects. The owner is only stored here.
 */
package org.galteza.pdf2;

import java.util.AbstractList;

abstract class PeerList extends java.util.AbstractList {
    final PDFArray peer;
    final Object owner;

    PeerList(Object owner, PDFArray peer) {
        // A null peer is rejected at construction, so every later call can rely on it.
        if (peer == null)
            throw new NullPointerException("List peer is null");
        this.owner = owner;
        this.peer = peer;
    }

    public int size() {
        return peer.size();
    }

    public Object get(int i) {
        return peer.get(i);
    }

    public void add(int i, Object o) {
        peer.add(i, (PDFObject)o);
    }

    public Object set(int i, Object o) {
        return peer.set(i, (PDFObject)o);
    }

    public Object remove(int i) {
        return peer.remove(i);
    }
}
