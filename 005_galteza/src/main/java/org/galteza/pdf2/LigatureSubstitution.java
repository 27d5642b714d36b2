/*
 * Replaces a covered glyph and the specific glyphs that follow it with one ligature glyph. apply
 * finds the candidate list for the first glyph and takes the first candidate whose remaining
 * components match in order. It writes a copy of the first glyph with the ligature id at position,
 * removes the other components and returns 1; otherwise it returns 0.
 */
package org.galteza.pdf2;

import java.util.ArrayList;
import java.util.List;

import org.galteza.util.SparseArray;

class LigatureSubstitution extends FontProgram.Lookup.LookupSubtable {
    /**
     * Per candidate, element 0 is the ligature glyph id and elements 1 onward are the glyph ids
     * expected after the first glyph.
     */
    final int[][][] ligatures;
    final SparseArray coverage; // Contains an index into ligatures
    final FontProgram fontProgram;
    LigatureSubstitution(FontProgram font, FontProgram.Lookup lookup, SparseArray coverage, int[][][] ligatures) {
        lookup.super();
        this.fontProgram = font;	
        this.coverage = coverage;
	this.ligatures = ligatures;
    }
    int apply(List sequence, int position) {
        FontProgram.Glyph glyph = (FontProgram.Glyph)sequence.get(position);
	Integer index = (Integer)coverage.get(glyph.cid);
	if (index != null) {
	    int[][] candidates = ligatures[index.intValue()];
	    for (int i=0;i<candidates.length;i++) {
	        int[] ligature = candidates[i];
	        boolean match = true;
		// Example: candidate {L, b, c} needs b at offset 1 and c at offset 2; candidates are tried
		// in order.
		for (int j=1,n=ligature.length-1;match && j<n+1;j++) {
		    FontProgram.Glyph gj = getGlyph(sequence, position, j);
		    match = (gj!=null && gj.cid == ligature[j]);
		}
		if (match) {
		    if (PDF.isDebugEnabled("OpenType")) System.out.print("[Ligature: glyph="+glyph+" "+Integer.toHexString(ligature[1])+" sub="+Integer.toHexString(ligature[0])+"]");
		    FontProgram.Glyph newglyph = fontProgram.new Glyph(glyph);
		    newglyph.cid = ligature[0];
		    // The ligature's flags are ORed with those of its last component.
		    FontProgram.Glyph lastglyph = getGlyph(sequence, position, ligature.length-1);
		    newglyph.flags |= lastglyph.flags;
		    sequence.set(position, newglyph);
		    // For {L, b, c} at position 3, left-to-right removes at 4 twice, dropping b and c.
		    // Right-to-left removes at 1 twice, dropping the two entries before the ligature,
		    // which then moves to 1.
		    int startpos = position+(glyph.isRightToLeft() ? -(ligature.length-1) : 1);
		    for (int j=0,n=ligature.length-1;j<n;j++)
	  		sequence.remove(startpos);
		    return 1;
                }
	    }
	}
	return 0;
    }
    public String toString() {
        List list = new ArrayList();
        SparseArray.Iterator iter = coverage.iterator();
        while (iter.next()) {
	    int index = (int)iter.getKey();
	    // The coverage key is the first component, so each entry prints as (first
	    // rest...)=ligature.
	    int[][] candidates = ligatures[((Integer)iter.getValue()).intValue()];
	    for (int i=0;i<candidates.length;i++) {
	        String s = "("+index;
	        for (int j=1;j<candidates[i].length;j++)
		    s += " "+candidates[i][j];
	        list.add(s+")="+candidates[i][0]);
	    }
	}
	return "[Ligature: "+list+"]";
    }
}
