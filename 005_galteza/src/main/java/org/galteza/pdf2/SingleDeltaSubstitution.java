/*
 * Substitutes each covered glyph with a copy whose id is shifted by a fixed delta, returning 1, or
 * 0 when the glyph is not covered.
 */
package org.galteza.pdf2;

import java.util.List;

import org.galteza.util.SparseArray;

class SingleDeltaSubstitution extends FontProgram.Lookup.LookupSubtable {
    /**
     * Only presence in coverage matters; the stored values are not read.
     */
    final SparseArray coverage;
    final FontProgram fontProgram;
    final int delta;
    SingleDeltaSubstitution(FontProgram font, FontProgram.Lookup lookup, SparseArray coverage, int delta) {
        lookup.super();
	this.fontProgram = font;
        this.coverage = coverage;
        this.delta = delta;
    }
    int apply(List sequence, int position) {
        FontProgram.Glyph glyph = (FontProgram.Glyph)sequence.get(position);
        if (coverage.get(glyph.cid) != null) {
            if (PDF.isDebugEnabled("OpenType")) System.out.print("[Single1: glyph="+glyph+" now "+Integer.toHexString(glyph.cid+delta)+"]");
            FontProgram.Glyph newglyph = fontProgram.new Glyph(glyph);
            // Example: cid 0x20 with delta 3 becomes 0x23. The copy goes into the sequence, and
            // the original glyph object is left unchanged.
            newglyph.cid += delta;
            sequence.set(position, newglyph);
            return 1;
        }
        return 0;
    }
    public String toString() {
	return "[Single1: delta="+delta+"]";
    }
}
