/*
 * Holds a PDF name tree flattened into this dictionary's own entries, keyed by the decoded string
 * names. The copying constructor gathers the leaf pairs of another tree. saveNames rewrites the
 * entries as one sorted /Names array before output, and loadNames turns such an array back into
 * separate entries.
 */
package org.galteza.pdf2;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * <p>Support object, represents a PDF name tree.</p>
 *
 */
final class NameTree extends TypedDictionary {

    NameTree() {
        setDirty();
    }

    /**
     * Build a Nametree from a portion of another Nametree
     */
    NameTree(TypedDictionary dict) {
        this();
        collectEntries(dict);
    }

    /**
     * Walks the tree depth-first. A node with /Names is treated as a leaf and its /Kids are
     * ignored; otherwise each kid is visited in array order.
     */
    private void collectEntries(TypedDictionary dict) {
        PDFArray names = dict.getArray("Names");
        PDFArray kids = dict.getArray("Kids");
        if (names != null) {
            for (int i=0;i<names.size();) {
                PdfString key = names.getString(i++);
                PDFObject value = names.getObject(i++);
                setEntry(key.getText(TextEncoding.UCS), value);
            }
        } else if (kids != null) {
            for (int i=0;i<kids.size();i++) {
                collectEntries(kids.getDictionary(i));
            }
        }        
    }

    /**
     * Replaces the entries with a single /Names array sorted by key
     */
    void saveNames(ObjectWriter writer) {
        // The TreeMap orders the keys by string comparison, so the single /Names leaf comes out
        // sorted. Entries are gathered before clear() removes them.
        TreeMap m = new TreeMap();
        for (Iterator i=getKeys().iterator();i.hasNext();) {
            String key = (String)i.next();
            PDFObject obj = getEntry(key);
            obj.prepare();
            m.put(key, obj);
        }
        clear();
        PDFArray names = new PDFArray(m.size()*2);
        setEntry("Names", names);
        for (Iterator i=m.entrySet().iterator();i.hasNext();) {
            Map.Entry en = (Map.Entry)i.next();
            String key = (String)en.getKey();
            PDFObject obj = (PDFObject)en.getValue();
            names.add(new PdfString(key,TextEncoding.UCS));
            names.add(obj);
        }
    }
    
    void loadNames() {
        PDFArray p = getArray("Names");
        clear();
        for (int i=0;i<p.size();i+=2) {
            PdfString key = p.getString(i);
            PDFObject value = p.getObject(i+1);
            setEntry(key.getText(TextEncoding.UCS), value);
        }
    }
}
