/*
 * Replaces one covered glyph with a run of glyphs whose ids come from the coverage map, copying
 * the original glyph for each. apply returns the number of glyphs written, or 0 when the glyph is
 * not covered.
 */
package org.galteza.pdf2;

import java.util.ArrayList;
import java.util.List;

import org.galteza.util.SparseArray;

class MultipleSubstitution extends FontProgram.Lookup.LookupSubtable {
    final SparseArray coverage; // Contains int[]
    final FontProgram fontProgram;
    MultipleSubstitution(FontProgram font, FontProgram.Lookup lookup, SparseArray coverage) {
        lookup.super();
	this.fontProgram = font;
        this.coverage = coverage;
    }
    int apply(List sequence, int position) {
	FontProgram.Glyph glyph = (FontProgram.Glyph)sequence.get(position);
	int[] cids = (int[])coverage.get(glyph.cid);
	if (cids != null) {
            if (PDF.isDebugEnabled("OpenType")) {
		System.out.print("[Multiple: glyph="+glyph+" =");
		for (int i=0;i<cids.length;i++)
		    System.out.print(" "+cids[i]);
		System.out.print("]");
	    }
	    FontProgram.Glyph newglyph = fontProgram.new Glyph(glyph);
	    newglyph.cid = cids[0];
            sequence.set(position, newglyph);
	    boolean rtl = glyph.isRightToLeft();
	    // Each insert copies the original glyph, not the previous replacement. Left-to-right
	    // inserts at position+i keep array order; right-to-left inserts at position each time, so
	    // ids {A,B,C} end up as C,B,A in the list.
	    for (int i=1;i<cids.length;i++) {
		newglyph = fontProgram.new Glyph(glyph);
	        newglyph.cid = cids[i];
		sequence.add(rtl ? position : position+i,newglyph);
	    }
	    return cids.length;
	}
	return 0;
    }
    public String toString() {
        List list = new ArrayList();
        SparseArray.Iterator iter = coverage.iterator();
        while (iter.next()) {
	    int gid = (int)iter.getKey();
	    int[] a = (int[])iter.getValue();
	    String s = gid+"=(";
	    for (int i=0;i<a.length;i++)
	        s += a[i]+" ";
	    // substring drops the trailing space before the closing bracket.
	    list.add(s.substring(0,s.length()-1)+")");
	}
	return "[Multiple: "+list+"]";
    }
}
