/*
 * Attaches a mark glyph to an earlier glyph using anchors. apply looks up the mark's anchor, then
 * walks away from the mark, backwards for left-to-right and forwards for right-to-left. It stops
 * at the first glyph of the target class that has base anchors and attaches the mark there with
 * the anchor for its mark class.
 */
package org.galteza.pdf2;

import java.util.List;

import org.galteza.util.SparseArray;

/**
 * Mark attachment
 */
class MarkAttachment extends FontProgram.Lookup.LookupSubtable {
    final SparseArray marks; // Contains an Anchor
    final int type;          // 4 = Mark2Base, otherwise Mark2Mark
    final SparseArray bases; // Contains List containing an Anchor per Class
    final FontProgram fontProgram;
    MarkAttachment(FontProgram font, FontProgram.Lookup lookup, SparseArray marks, int type, SparseArray bases) {
        lookup.super();
        this.fontProgram = font;
        this.marks = marks;
        this.type = type;
        this.bases = bases;
    }
    int apply(List sequence, int position) {
        FontProgram.Glyph glyph = (FontProgram.Glyph)sequence.get(position);
        boolean rtl = glyph.isRightToLeft();
        FontProgram.Anchor markAnchor = (FontProgram.Anchor)marks.get(glyph.cid);
        if (markAnchor != null) {
	    // Walks until either end of the sequence; bounds are checked at each step.
	    for (int i=position+(rtl?1:-1);i>=0 && i<sequence.size();i+=(rtl?1:-1)) {
		FontProgram.Glyph itr = (FontProgram.Glyph)sequence.get(i);
		// The target class is 1 for type 4 and 3 otherwise; a target-class glyph missing from
		// bases is passed over.
		if (itr.getGlyphClass()==(type==4?1:3)) {
		    List classes = (List)bases.get(itr.cid);
		    if (classes != null) {
			// classes is indexed by the mark anchor's markClass.
			FontProgram.Anchor baseAnchor = (FontProgram.Anchor)classes.get(markAnchor.markClass);
			if (PDF.isDebugEnabled("OpenType")) System.out.print("["+(type==4?"Mark2Base":"Mark2Mark")+": mark="+glyph+" base="+itr+" baseanchor="+baseAnchor+" markanchor="+markAnchor+"]");
			glyph.attach(itr,baseAnchor,markAnchor);
			return 1;
		    }
		}
		// A class 1 glyph that did not take the mark ends the search with 0, so the scan never
		// crosses one.
		if (itr.getGlyphClass()==1) {
		    return 0;
		}
	    }
	}
	return 0;
    }
    public String toString() {
        return "["+(type==4?"Mark2Base":"Mark2Mark")+" bases="+bases+" marks="+marks+"]";
    }
}
