package org.galteza.pdf2;

import java.util.Map;

import org.galteza.util.SparseArray;

/**
 * Builds the {@link FontEncoding} of a simple font from its encoding vector and glyph tables.
 */
final class FontEncodingBuilder {

    /** The encoding a font falls back to: its own built-in encoding, not named in the font */
    static final FontEncoding defaultEncoding = build(StandardEncodings.standardEncoding, StandardEncodings.latinGlyphNames, StandardEncodings.glyphToUnicode, null, null, null, null, null);

    private FontEncodingBuilder() { }

    /**
     * Build an encoding. Tables not given (null) are made from the encoding vector, the glyph
     * names and the glyph-to-Unicode map.
     */
    static FontEncoding build(String[] encv, String[] gnv, Map g2u, int[] codes, Map nameToCode, CMap unicodeMap, SparseArray charToCode, String name) {
        if (codes == null || unicodeMap == null || charToCode == null) {
            codes = new int[256];
            unicodeMap = new CMap();
            charToCode = new SparseArray();
            for (int gi = 0; gi < gnv.length; gi++) {
                String u = gnv[gi] == null ? null : (String)g2u.get(gnv[gi]);
                if (u != null) {
                    unicodeMap.setUnicode(gi, u);
                    if (u.length() == 1 && charToCode.get(u.charAt(0)) == null) charToCode.put(u.charAt(0), Integer.valueOf(gi));
                }
                for (int e = 0; e < 256; e++) {
                    if (gnv[gi] != null && gnv[gi].equals(encv[e])) codes[e] = gi;
                }
            }
        }
        return new FontEncoding(codes, gnv, unicodeMap, charToCode, name);
    }
}
