/*
 * Adjusts each covered glyph in place by its own value record from coverage, returning 1 when a
 * record exists and 0 otherwise.
 */
package org.galteza.pdf2;

import java.util.List;

import org.galteza.util.SparseArray;

/**
 * Format 2 GPOS adjustment
 */
class SingleValueMapAdjustment extends FontProgram.Lookup.LookupSubtable {
    final SparseArray coverage;
    final FontProgram fontProgram;
    SingleValueMapAdjustment(FontProgram font, FontProgram.Lookup lookup, SparseArray coverage) {
        lookup.super();
        this.fontProgram = font;
        this.coverage = coverage; // Contains ValueRecords
    }
    int apply(List sequence, int position) {
        FontProgram.Glyph g1 = (FontProgram.Glyph)sequence.get(position);
        // A null result means the glyph is not covered, so the map serves as both the coverage
        // test and the value table.
        FontProgram.ValueRecord valrec = (FontProgram.ValueRecord)coverage.get(g1.cid);
        if (valrec != null) {
            if (PDF.isDebugEnabled("OpenType")) System.out.print("[Single2: glyph="+g1+" val="+valrec+"]");
            g1.adjust(valrec);
            return 1;
        } else {
            return 0;
        }
    }
    public String toString() { return "[Single2: "+coverage+"]"; }
}
