/*
 * Substitutes each covered glyph with a copy carrying the replacement id stored for it in
 * coverage, returning 1, or 0 when the glyph has no entry.
 */
package org.galteza.pdf2;

import java.util.List;

import org.galteza.util.SparseArray;

/**
 * Format 2 GSUB substitution
 */
class SingleSubstitution extends FontProgram.Lookup.LookupSubtable {
    final SparseArray coverage; // Contains an Integer
    final FontProgram fontProgram;
    SingleSubstitution(FontProgram font, FontProgram.Lookup lookup, SparseArray coverage) {
        lookup.super();
        this.fontProgram = font;
        this.coverage = coverage; // Contains an Integer
    }
    int apply(List sequence, int position) {
        FontProgram.Glyph glyph = (FontProgram.Glyph)sequence.get(position);
	Integer cidi = (Integer)coverage.get(glyph.cid);
	if (cidi != null) {
            if (PDF.isDebugEnabled("OpenType")) System.out.print("[Single2: glyph="+glyph+" now "+Integer.toHexString(cidi.intValue())+"]");
	    // A copy replaces the sequence entry, so the original glyph object keeps its old id.
	    FontProgram.Glyph newglyph = fontProgram.new Glyph(glyph);
	    newglyph.cid = cidi.intValue();
	    sequence.set(position, newglyph);
	    return 1;
	}
	return 0;
    }
    public String toString() {
	return "[Single2: deltas="+coverage+"]";
    }
}
