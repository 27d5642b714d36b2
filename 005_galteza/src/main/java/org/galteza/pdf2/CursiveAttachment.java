/*
 * Recognises glyphs that carry cursive anchors. apply looks up the anchor pair for the glyph and
 * gathers its width, its neighbours on each side, and whether its init, medi or fina features give
 * it an exit or entry. It prints these under OpenType debug and returns 1; uncovered glyphs return
 * 0.
 */
package org.galteza.pdf2;

import java.util.List;

import org.galteza.util.SparseArray;

/**
 * Cursive attachment
 */
class CursiveAttachment extends FontProgram.Lookup.LookupSubtable {
    final SparseArray coverage; // Contains FontProgram.Anchor[]
    final FontProgram fontProgram;
    CursiveAttachment(FontProgram font, FontProgram.Lookup lookup, SparseArray coverage) {
        lookup.super();
        this.fontProgram = font;
        this.coverage = coverage;
    }
    int apply(List sequence, int position) {
        FontProgram.Glyph g1 = (FontProgram.Glyph)sequence.get(position);
        FontProgram.Anchor[] anchors = (FontProgram.Anchor[])coverage.get(g1.cid);
        if (anchors != null) {
	    int width = fontProgram.getWidth(g1.cid);
	    FontProgram.Glyph g2 = getGlyph(sequence, position, -1);
	    FontProgram.Glyph g3 = getGlyph(sequence, position, 1);
	    // hasexit is set for init or medi glyphs and hasentry for fina or medi glyphs; a glyph
	    // with none of these features has neither.
	    boolean hasexit = g1.features.get(FontProgram.FEATURE_INIT) || g1.features.get(FontProgram.FEATURE_MEDI);
	    boolean hasentry = g1.features.get(FontProgram.FEATURE_FINA) || g1.features.get(FontProgram.FEATURE_MEDI);
	    // anchors[0] is printed as the entry and anchors[1] as the exit.
	    if (PDF.isDebugEnabled("OpenType")) System.out.print("[CursiveAttachment: glyph="+g1+" entry="+anchors[0]+" exit="+anchors[1]+" w="+width+" hasentry="+hasentry+" hasexit="+hasexit+" bf="+g2+" af="+g3+"]");
	    return 1;
	} else {
            return 0;
        }
    }
    public String toString() {
        return "[CursiveAttachment table="+coverage+"]";
    }
}
