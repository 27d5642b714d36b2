/*
 * Adjusts the position of each covered glyph in place by one shared value record, returning 1 for
 * a covered glyph and 0 otherwise.
 */
package org.galteza.pdf2;

import java.util.List;

import org.galteza.util.SparseArray;

/**
 * Format 1 GPOS adjustment
 */
class SingleValueAdjustment extends FontProgram.Lookup.LookupSubtable {
    /**
     * Only presence matters; the same value record applies to every covered glyph.
     */
    final SparseArray coverage;
    final FontProgram.ValueRecord valueRecord;
    final FontProgram fontProgram;
    SingleValueAdjustment(FontProgram font, FontProgram.Lookup lookup, SparseArray coverage, FontProgram.ValueRecord valrec) {
        lookup.super();
        this.fontProgram = font;
        this.coverage = coverage;
        this.valueRecord = valrec;
    }
    int apply(List sequence, int position) {
        FontProgram.Glyph g1 = (FontProgram.Glyph)sequence.get(position);
	if (coverage.get(g1.cid) != null) {
            if (PDF.isDebugEnabled("OpenType")) System.out.print("[Single1: glyph="+g1+" val="+valueRecord+"]");
            // Unlike the substitutions, the glyph in the sequence is modified directly rather than
            // replaced with a copy.
            g1.adjust(valueRecord);
            return 1;
        } else {
            return 0;
        }
    }
    public String toString() { return "[Single1: "+valueRecord+"]"; }
}
