package org.galteza.util;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A <code>Map</code> which runs with a minimal memory footprint
 * and which is designed for very small datasets. Keys and values
 * may be <code>null</code>.<p>
 *
 * Entries are stored in a strict insertion order, and no sorting is possible.
 * Lookups are a linear scan over the entries.<p>
 */
public final class TinyOrderedMap extends AbstractMap implements Cloneable {

    /**
     * Stands in for a null key inside entries, so the scans can always call key.equals without a
     * null check. Node.getKey turns it back into null. Its hash of 0 matches what a null key adds
     * to an entry hash.
     */
    private static final Object NULL_KEY=new Object() {
        public String toString() {return "null";}
        public int hashCode() {return 0;}
    };

    /**
     * Only positions below count are filled. The rest are null.
     */
    private Node[] entries;
    private short count;
    private short modCount;
    private Set entrySetView;
    
    /**
     * Creates an empty tiny ordered <code>Map</code> with the default initial capacity.
     */
    public TinyOrderedMap() {
        this(8);
    }
    
    public Object clone() {
        try {
            TinyOrderedMap new_map = (TinyOrderedMap)super.clone();
            // A fresh array filled by putAll gives the clone its own Node objects, so setValue on
            // one map's entry does not reach the other. The values themselves are shared.
            new_map.entries = new Node[entries.length];
            new_map.modCount = 0;
            new_map.count = 0;
            new_map.entrySetView = null;
            new_map.putAll(this);
            return new_map;
        }
        catch (CloneNotSupportedException e) {
            // should be impossible
            throw new InternalError(e.toString());
        }
    }

    /**
   * Creates a <code>Map</code> with the same mappings as the given
   * <code>Map</code>.
   *
   * @param map  the <code>Map</code> whose mappings are to be placed
   * in this <code>Map</code>.
   *
   */
  public TinyOrderedMap( Map map) {
    if (map == null || map.size()==0) {
      entries = new Node[8];
    } else {
      // Sized to the source exactly, so putAll never has to grow the array.
      entries = new Node[map.size()];
      putAll(map);
    }
  }
  
    /**
     * Creates an empty tiny ordered <code>Map</code> with the given initial capacity.
     */
    public TinyOrderedMap(int initialcapacity) {
        // A capacity of 0 is allowed, because the first put grows the array to 4.
        entries=new Node[initialcapacity];
    }

    /**
     * Returns <code>true</code> if this <code>Map</code> contains the specified key.
     *
     * @param key the key whose presence in this <code>Map</code>
     * is to be tested.
     */
    public boolean containsKey( Object key) {
        if (key==null) {
            key = NULL_KEY;
        }
        for (int i=0;i<count;i++) {
            if (key.equals(entries[i].key)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns the object that is mapped to the passed key, or <code>null</code> if
     * there is no matching key.
     */
    public Object get( Object key) {
        if (key==null) {
            key = NULL_KEY;
        }
        for (int i=0;i<count;i++) {
            if (key.equals(entries[i].key)) {
                return entries[i].value;
            }
        }
        return null;
    }
    
    /**
     * Associates the given value with the given key, returning the previous
     * value or <code>null</code>. See <code>remove</code> for how to remove items.
     */    
    public Object put( Object key, Object value) {
        if (key==null) {
            key = NULL_KEY;
        }
        for (int i=0;i<count;i++) {
            if (key.equals(entries[i].key)) {
                Object oldvalue = entries[i].value;
                entries[i].value = value;
                return oldvalue;
            }
        }
        // Not found, so add it
        if (count==entries.length) {
            // Need to grow this map
            int c2 = count + (count>>1);
            // Grows by half, never below 4: 8 becomes 12, 12 becomes 18, and 0 to 3 become 4.
            if (c2<4) {
                c2=4;
            }
            Node[] entries2 = new Node[c2];
            System.arraycopy(entries,0,entries2,0,count);
            entries= entries2;
        }
        // Only adding a key counts as a structural change. Replacing a value above leaves modCount
        // alone, so open iterators carry on.
        modCount++;
        entries[count++] = new Node( key, value);
        return null;
    }

    /**
     * Unassociates any value with the given key. Returns the
     * removed value.
     */    
    public Object remove( Object key) {
        if (key==null) {
            key = NULL_KEY;
        }
        for (int i=0;i<count;i++) {
            if (key.equals(entries[i].key)) {
                modCount++;
                Object oldvalue = entries[i].value;
                // Shifts later entries down one to keep insertion order. With count 5 and i=1,
                // entries 2..4 move to 1..3, and slot 4 is cleared so the node can be collected.
                count--;
                if (i!=count) {
                    System.arraycopy( entries, i+1, entries, i, count-i);
                }
                entries[count] = null;
                return oldvalue;
            }
        }
        return null;
    }

    /**
     * Returns the number of mappings in this Map
     *
     * @return the number of mappings in this Map
     */
    public int size() {
        return count;
    }
    
    
    /**
     * Returns a view of the mappings contained in this map. The set of mappings
     * is backed by the <code>Map</code> instance.
     *
     * @return the set of mappings stored by this <code>Map</code>
     */
    public Set entrySet() {
        if (entrySetView==null) {
            entrySetView = new AbstractSet() {
                public int size() {
                    return count;
                }
                public Iterator iterator() {
                    return new OrderedIterator();
                }
                // Matches by identity, so only the Node objects this map hands out are found, not
                // equal entries from elsewhere.
                public boolean contains( Object o) {
                    for (int i=0;i<count;i++) {
                        if (entries[i]==o) {
                            return true;
                        }
                    }
                    return false;
                }
                public boolean remove( Object o) {
                    for (int i=0;i<count;i++) {
                        if (entries[i]==o) {
                            // found it

                            modCount++;
                            count--;
                            if (i != count) {
                                System.arraycopy( entries, i + 1, entries, i, count - i);
                            }
                            entries[count] = null;
                            return true;
                        }
                    }
                    return false;
                }
                public void clear() {

                    for (int i=0; i<count;i++) {
                        entries[i]=null;
                    }
                    count=0;
                }
            };
        }
        return entrySetView;
    }
    
    
    /**
     * Returns a <code>String</code> representation of this <code>Map</code>.
     */
    public String toString() {
        if (count==0) {
            return "{}";
        } else {
            StringBuffer buffer=new StringBuffer();
            for (int i=0;i<count;i++) {
                buffer.append(" "+entries[i]);
            }
            // substring(1) drops the space in front of the first entry.
            return "{"+buffer.toString().substring(1)+"}";
        }
    }

    /*
     * A minimal Node implementation
     */
    private static final class Node implements Map.Entry {
        private final Object key;
        private Object value;
        Node( Object key, Object value) {
            this.key=key;
            this.value=value;
        }
        public Object getKey() {
            return key==NULL_KEY ? null : key;
        }
        public Object getValue() {
            return value;
        }
        public Object setValue( Object value) {
            Object oldvalue=this.value;
            this.value=value;
            return oldvalue;
        }
        public int hashCode() {
            return key.hashCode() ^ (value==null?0:value.hashCode());
        }    

        public String toString() {
          return "["+key+"="+value+"]";
        }
        
        public boolean equals( Object obj) {
            if (obj==this) return true;
            if (obj==null || !(obj instanceof Map.Entry)) return false;
            Map.Entry e=(Map.Entry)obj;
            return (key==NULL_KEY?e.getKey()==null:key.equals(e.getKey())) && (value==null?e.getValue()==null:value.equals(e.getValue()));
        }
    }

    private class OrderedIterator implements Iterator {

        /**
         * A short, like modCount. Only equality is compared, so wrapping matters only if exactly
         * 65536 changes fall between two checks.
         */
        private short expectedModCount;
        private short index;
        OrderedIterator() {
            expectedModCount=modCount;
            index=0;
        }
        public boolean hasNext() {
            return index!=count;
        }
        public Object next() {
            if (expectedModCount != modCount) {
              throw new ConcurrentModificationException();
            }
            return entries[index++];
        }
        public void remove() {
            // Steps back over the entry last returned by next and closes the gap, so the next call
            // returns the entry that followed it.
            count--;
            index--;
            if (count!=index) {
                System.arraycopy( entries, index+1, entries, index, count-index);
            }
            entries[count]=null;
        }
    }

}
