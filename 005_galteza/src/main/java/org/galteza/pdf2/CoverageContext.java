/*
 * Matches a run of glyphs where each position has its own coverage set and, on a match, applies
 * nested GPOS or GSUB lookups at packed offsets from the start. apply returns input.length on a
 * match and 0 otherwise.
 */
package org.galteza.pdf2;

import java.util.Arrays;
import java.util.List;

import org.galteza.util.SparseArray;

class CoverageContext extends FontProgram.Lookup.LookupSubtable {
    /**
     * input[i] covers the glyph at offset i, counting from position itself; only presence of the
     * id is tested.
     */
    final SparseArray[] input;
    final int[] sublookup;
    final FontProgram fontProgram;
    final boolean gpos;
    CoverageContext(FontProgram font, FontProgram.Lookup lookup, SparseArray[] input, boolean gpos, int[] sublookup) {
        lookup.super();
        this.fontProgram = font;
        this.input = input;
        this.gpos = gpos;
        this.sublookup = sublookup;
    }
    int apply(List sequence, int position) {
        boolean match = true;
        // The loop stops at the first position that fails or has no glyph.
        for (int i=0;match && i<input.length;i++) {
            FontProgram.Glyph gi = getGlyph(sequence, position, i);
            match = gi != null && input[i].get(gi.cid) != null;
        }
        if (match) {
            if (PDF.isDebugEnabled("OpenType")) System.out.print("["+(gpos?"GPOS":"GSUB")+" Context3: len="+input.length+" pos="+position+"]");
            boolean rtl = ((FontProgram.Glyph) sequence.get(position)).isRightToLeft();
            FontProgram.Lookup lookups[] = gpos ? fontProgram.gposLookups : fontProgram.gsubLookups;
            for (int i = 0; i < sublookup.length; i++) {
                // high 16 bits: sequence offset, low 16 bits: lookup index
                int pos = (sublookup[i] >> 16) & 0xFFFF;
                FontProgram.Lookup lookup = lookups[sublookup[i] & 0xFFFF];
                for (int j=0;j<lookup.getSubtableCount();j++) {
                    FontProgram.Lookup.LookupSubtable subtable = lookup.getSubtable(j);
                    if (subtable != null)
                        subtable.apply(sequence, position+(rtl ? -pos : pos));
                }
            }
            // An empty input array matches, runs the nested lookups and returns 0.
            return input.length;
        }
        return 0;
    }
    public String toString() {
        String str = "";
        for (int i = 0; i < sublookup.length; i++)
            str += (sublookup[i] & 0xFFFF)+"@"+(sublookup[i] >> 16)+" ";
        return "["+(gpos?"GPOS":"GSUB")+" Context3: input="+Arrays.asList(input)+" lookups=["+str+"]]";
    }
}
