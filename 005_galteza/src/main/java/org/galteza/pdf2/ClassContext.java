/*
 * Matches a run of glyphs by glyph class against the rule set chosen by the first glyph's class.
 * On the first rule that fits, it runs nested lookups from the GPOS or GSUB list at offsets within
 * the run. apply returns the run length, or 0 if the first glyph is not covered or no rule
 * matches. It is the same scheme as ChainedClassContext without backtrack or lookahead.
 */
package org.galteza.pdf2;

import java.util.List;

import org.galteza.util.SparseArray;

class ClassContext extends FontProgram.Lookup.LookupSubtable {
    /**
     * coverage gates the first glyph by presence only; input maps glyph ids to classes, with
     * missing ids read as class 0.
     */
    final SparseArray coverage,input;
    final FontProgram.SequenceRule[][] subclass;
    final FontProgram fontProgram;
    final boolean gpos;
    ClassContext(FontProgram font, FontProgram.Lookup lookup, SparseArray coverage, SparseArray input, FontProgram.SequenceRule[][] subclass, boolean gpos) {
        lookup.super();
        this.fontProgram = font;
        this.coverage = coverage;
        this.input = input;
        this.subclass = subclass;
        this.gpos = gpos;
    }
    int apply(List sequence, int position) {
        FontProgram.Glyph glyph = (FontProgram.Glyph)sequence.get(position);
        if (coverage.get(glyph.cid) != null) {
            Integer classi = (Integer)input.get(glyph.cid);
            int c1 = classi == null ? 0 : classi.intValue();
            // A null subclass row ends the loop at once, and 0 is returned. Example: a first glyph
            // of class 1 with a rule input {4} matches only if the next glyph has class 4, giving
            // length 2.
            for (int i=0;subclass[c1]!=null && i<subclass[c1].length;i++) {
                FontProgram.SequenceRule sr = subclass[c1][i];
                boolean match = true;
                for (int j=0;match && j<sr.input.length;j++) {
                    FontProgram.Glyph gj = getGlyph(sequence, position, j+1);
                    classi = gj == null ? null : (Integer)input.get(gj.cid);
                    // Each later glyph must exist and have exactly the class the rule names.
                    match = gj != null && (sr.input[j] == (classi == null ? 0 : classi.intValue()));
                }
                if (match) {
                    int len = sr.input.length+1;
                    if (PDF.isDebugEnabled("OpenType")) System.out.print("["+(gpos?"GPOS":"GSUB")+" Context2: len="+len+" pos="+position+"]");
                    // Direction is taken from the first glyph and flips the sign of every nested
                    // offset.
                    boolean rtl = ((FontProgram.Glyph)sequence.get(position)).isRightToLeft();
                    FontProgram.Lookup lookups[] = gpos ? fontProgram.gposLookups : fontProgram.gsubLookups;
                    for (int j=0;j<sr.lookups.length;j++) {
                        // high 16 bits: sequence offset, low 16 bits: lookup index
                        int pos = (sr.lookups[j] >> 16) & 0xFFFF;
                        // The low 16 bits must be a valid index into the chosen lookup array.
                        FontProgram.Lookup lookup = lookups[sr.lookups[j] & 0xFFFF];
                        for (int k=0;k<lookup.getSubtableCount();k++) {
                            FontProgram.Lookup.LookupSubtable subtable = lookup.getSubtable(k);
                            // Every non-null subtable of the nested lookup is applied in turn, and
                            // their return values are not used.
                            if (subtable != null)
                                subtable.apply(sequence, position+(rtl ? -pos : pos));
                        }
                    }
                    return len;
                }
            }
        }
        return 0;
    }
    public String toString() {
        String str = "sub=[";
        for (int i=0;i<subclass.length;i++) {
            str += "[";
            for (int j=0;subclass[i]!=null && j<subclass[i].length;j++)
                str += subclass[i][j];
            str += "]";
        }
        return "["+(gpos?"GPOS":"GSUB")+" Context2: coverage="+coverage+" input="+input+" "+str+"]";
    }
}
