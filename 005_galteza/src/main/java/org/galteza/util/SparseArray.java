package org.galteza.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * A map from integer keys to objects, iterated in key order.
 */
public class SparseArray {

    private final TreeMap<Long,Object> map = new TreeMap<Long,Object>();

    public SparseArray() { }

    public SparseArray(int capacity) { }

    public synchronized void put(long key, Object value) {
        if (value == null) map.remove(key); else map.put(key, value);
    }

    public synchronized Object get(long key) {
        return map.get(key);
    }

    public synchronized int size() {
        return map.size();
    }

    public synchronized void clear() {
        map.clear();
    }

    /** Trim the storage to its contents; nothing to do for this implementation */
    public void close() { }

    public synchronized Iterator iterator() {
        return new Iterator(new TreeMap<Long,Object>(map));
    }

    /**
     * Walks the entries in key order: call next() until it returns false, reading getKey() and
     * getValue() after each.
     */
    public static final class Iterator {
        private final java.util.Iterator<Map.Entry<Long,Object>> it;
        private Map.Entry<Long,Object> current;

        Iterator(TreeMap<Long,Object> copy) {
            it = copy.entrySet().iterator();
        }

        public boolean next() {
            current = it.hasNext() ? it.next() : null;
            return current != null;
        }

        public long getKey() { return current.getKey().longValue(); }

        public Object getValue() { return current.getValue(); }
    }
}
