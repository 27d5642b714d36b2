package org.galteza.pdf2;

import java.util.Iterator;
import java.util.Map;

import org.galteza.util.IteratorWrapper;

/**
 Uses the <tt>IteratorWrapper</tt> utility to wrap an iterator over the
 entries of a PDFDictionary, returning the value of each entry with
 indirect values resolved, and skipping entries the dictionary does not accept.
*/
class ValueIterator extends IteratorWrapper {
    private final PDFDictionary dictionary;
    
    ValueIterator(PDFDictionary dictionary, Iterator i) {
        super(i);
        this.dictionary = dictionary;
    }

    /**
     * Yields the entry's value rather than the entry, with an indirect reference replaced by the
     * object it resolves to.
     */
    public Object next() {
        Object v = ((Map.Entry)super.next()).getValue();
        if (v instanceof PDFIndirectValue)
            v = ((PDFIndirectValue)v).resolve();
        return v;
    }

    protected boolean skip(Object nextValue) {
        // This receives the raw Map.Entry before next() unwraps it. Entries the dictionary
        // does not accept are passed over.
        return !dictionary.accepts((Map.Entry)nextValue);
    }

    public void remove() {
        // The view is read-only.
        throw new UnsupportedOperationException();
    }
    
}
