/*
 * Gives a PDFDictionary a java.util.Map view. Entries are read live from the store, and any value
 * that is an indirect reference is resolved when it is read. Both put and removal through the
 * iterator call subclass hooks before and after changing the store. AbstractMap's get, remove and
 * containsKey work by iterating entrySet, so they see resolved values too, and removal by key
 * passes through the same hooks.
 */
package org.galteza.pdf2;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

abstract class PdfDictMap extends AbstractMap {
    final PDFDictionary store;
    final PDFObject document;
    private Set entries;

    PdfDictMap(PDFObject document, PDFDictionary store) {
        this.document = document;
        this.store = store;
    }

    /**
     * If the key already exists, the old entry is found first so preRemove runs before anything
     * changes. The order is then preAdd, the store write, postRemove and postAdd. Keys must be
     * Strings and values PDFObjects, or a cast fails. The returned value is read through the
     * wrapped entry after the store has been updated.
     */
    public Object put(Object key,Object value) {
        Map.Entry oldentry = null;
        if (store.containsKey((String)key)) {
            for (Iterator i = entrySet().iterator();i.hasNext();) {
                oldentry = (Map.Entry)i.next();
                if (oldentry.getKey().equals(key)) {
                    preRemove(oldentry);
                    break;
                }
            }
        }
        preAdd((String)key,(PDFObject)value);
        store.put((String)key, (PDFObject)value);
        if (oldentry!=null)
            postRemove(oldentry);
        postAdd((String)key,(PDFObject)value);
        return (oldentry==null ? null : oldentry.getValue());
    }

    // Override these methods in subclasses if required to prevent removal/addition
    protected void preAdd(String key, PDFObject value) {}
    protected void postAdd(String key, PDFObject value) {}
    protected void preRemove(Map.Entry entry) {}
    protected void postRemove(Map.Entry entry) {}

    /**
     * The entry-set view is created once, lazily, under the lock. It holds no copy, so its size
     * and iteration always reflect the store as it is now.
     */
    public synchronized Set entrySet() {
        if (entries==null) {
            entries = new AbstractSet() {
                public int size() {
                    return store.size();
                }
                public Iterator iterator() {
                    final Iterator it = store.entryIterator();
                    return new Iterator() {
                        // This field keeps the entry that next() last returned, so remove() can
                        // pass it to the hooks.
                        private Map.Entry current;
                        public boolean hasNext() {
                            return it.hasNext();
                        }
                        public Object next() {
                            final Map.Entry source = (Map.Entry)it.next();
                            current = new Map.Entry() {
                                public Object getKey() {
                                    return source.getKey();
                                }
                                public Object setValue(Object v) {
                                    // The new value is written straight through to the store. The
                                    // previous value is returned, resolved first if it was an
                                    // indirect reference.
                                    Object o = source.setValue(v);
                                    if (o instanceof PDFIndirectValue) {
                                        o = ((PDFIndirectValue)o).resolve();
                                    }
                                    return o;
                                }
                                public Object getValue() {
                                    Object v = source.getValue();
                                    if (v instanceof PDFIndirectValue) {
                                        v = ((PDFIndirectValue)v).resolve();
                                    }
                                    return v;
                                }
                            };
                            return current;
                        }

                        public void remove() {
                            // The hooks wrap the underlying removal, so subclasses see the entry
                            // both before and after it leaves the store.
                            preRemove(current);
                            it.remove();
                            postRemove(current);
                            current = null;
                        }
                    };
                }
            };
        }
        return entries;
    }
}
