/*
 * Applies pair positioning to a covered glyph and the glyph after it from a per-glyph list of pair
 * records. apply scans the list for a record whose second glyph matches the next glyph, adjusts
 * both glyphs by that record's values and returns 1; otherwise it returns 0.
 */
package org.galteza.pdf2;

import java.util.Arrays;
import java.util.List;

import org.galteza.util.SparseArray;

/**
 * Format 1 GPOS adjustment
 */
class PairAdjustmentSparse extends FontProgram.Lookup.LookupSubtable {
    final SparseArray coverage; // Really, SparseArray<PairValueRecord[]>;
    final FontProgram fontProgram;
    PairAdjustmentSparse(FontProgram font, FontProgram.Lookup lookup, SparseArray coverage) {
        lookup.super();
        this.fontProgram = font;
        this.coverage = coverage; // Contains {int,ValueRecord,ValueRecord}[]
    }
    int apply(List sequence, int position) {
        FontProgram.Glyph g1 = (FontProgram.Glyph)sequence.get(position);
        FontProgram.PairValueRecord[] table = (FontProgram.PairValueRecord[])coverage.get(g1.cid);
        if (table != null) {
	    FontProgram.Glyph g2 = getGlyph(sequence, position, 1);
	    // Linear search in array order; the first record naming the next glyph wins. A covered
	    // glyph with no matching second glyph yields 0 and no adjustment.
	    for (int i=0;i<table.length;i++) {
		if (g2.cid == table[i].secondGlyph) {
		    if (PDF.isDebugEnabled("OpenType")) System.out.print("[PairAdjustment1: glyph="+g1+" next="+g2+" val1="+table[i].value1+" val2="+table[i].value2+"]");
		    g1.adjust(table[i].value1);
		    g2.adjust(table[i].value2);
		    return 1;
		}
	    }
	}
	return 0;
    }
    public String toString() {
        String str = "{";
        SparseArray.Iterator iter = coverage.iterator();
        while (iter.next())
            str += iter.getKey()+"="+Arrays.asList((FontProgram.PairValueRecord[])iter.getValue()) + " ";
	return "[PairAdjustment1 table="+str.trim()+"}]";
    }
}
