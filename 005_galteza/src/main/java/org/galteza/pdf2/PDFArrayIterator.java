/*
 * Iterates a PDFArray's entries and replaces each PDFIndirectValue with the value it refers to, so
 * callers get resolved objects.
 */
package org.galteza.pdf2;

import java.util.Iterator;

import org.galteza.util.IteratorWrapper;

class PDFArrayIterator extends org.galteza.util.IteratorWrapper {
    final PDFArray owner;
    PDFArrayIterator(PDFArray owner, Iterator iter) {
        super(iter);
        this.owner = owner;
    }
    public Object next() {
        Object o = super.next();
        if (o instanceof PDFIndirectValue) o = ((PDFIndirectValue)o).getValue();
        return o;
    }
}
