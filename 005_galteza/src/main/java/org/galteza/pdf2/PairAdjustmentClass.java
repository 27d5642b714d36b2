/*
 * Adjusts the positions of a covered glyph and the glyph after it, using values chosen by the
 * class of each. apply returns 1 after adjusting both, or 0 when the first glyph is not covered.
 */
package org.galteza.pdf2;

import java.util.List;

import org.galteza.util.SparseArray;

/**
 * Format 2 GPOS adjustment
 */
class PairAdjustmentClass extends FontProgram.Lookup.LookupSubtable {
    final SparseArray coverage, classdef1, classdef2;
    /**
     * Indexed by the class of the first glyph, then the class of the second, then 0 for the first
     * glyph's record and 1 for the second's.
     */
    final FontProgram.ValueRecord[][][] vals;
    final FontProgram fontProgram;
    PairAdjustmentClass(FontProgram font, FontProgram.Lookup lookup, SparseArray coverage, SparseArray classdef1, SparseArray classdef2, FontProgram.ValueRecord[][][] vals) {
        lookup.super();
        this.fontProgram = font;
        this.coverage = coverage;
        this.classdef1 = classdef1;
        this.classdef2 = classdef2;
        this.vals = vals;
    }
    int apply(List sequence, int position) {
        FontProgram.Glyph g1 = (FontProgram.Glyph)sequence.get(position);
	if (coverage.get(g1.cid) != null) {
            FontProgram.Glyph g2 = getGlyph(sequence, position, 1);
	    Integer i1 = (Integer)classdef1.get(g1.cid);
	    Integer i2 = (Integer)classdef2.get(g2.cid);
	    // Missing classes read as 0. Example: classes 2 and 5 select vals[2][5], whose two records
	    // adjust the first and second glyphs.
	    int x = i1 == null ? 0 : i1.intValue();
	    int y = i2 == null ? 0 : i2.intValue();
	    g1.adjust(vals[x][y][0]);
	    g2.adjust(vals[x][y][1]);
	    return 1;
	}
	return 0;
    }
    public String toString() {
        String str ="[";
	// One bracketed row per first-glyph class, each listing its pairs of records.
	for (int i=0;i<vals.length;i++) {
	    str += "[";
	    for (int j=0;j<vals[i].length;j++) {
		str += "(v1="+vals[i][j][0]+" v2="+vals[i][j][1]+")";
	    }
	    str += "]";
	}
	str += "]";

	return "[PairAdjustment2 table="+str+"]";
    }
}
