package org.galteza.pdf2;

import org.galteza.util.SparseArray;

/**
 * How the one-byte codes of a simple font map to its glyphs and to Unicode: a 256-entry table
 * from code to glyph number, the glyph names, and the reverse map from character to glyph.
 */
class FontEncoding {

    final int[] codeToGlyph;
    final String[] glyphNames;
    final CMap unicodeMap;
    final SparseArray charToGlyph;
    /** The name written as the font's Encoding, e.g. "WinAnsiEncoding", or null for its built-in one */
    final String name;
    private final boolean[] used = new boolean[256];

    FontEncoding(int[] codeToGlyph, String[] glyphNames, CMap unicodeMap, SparseArray charToGlyph, String name) {
        this.codeToGlyph = codeToGlyph;
        this.glyphNames = glyphNames;
        this.unicodeMap = unicodeMap;
        this.charToGlyph = charToGlyph;
        this.name = name;
    }

    /** The glyph for a character, or 0 if the font has none */
    int charToGlyph(int c) {
        Object g = charToGlyph.get(c);
        return g == null ? 0 : ((Integer)g).intValue();
    }

    int getGlyph(int c) {
        return charToGlyph(c);
    }

    /** The code that shows a character, or -1 if the encoding has none */
    int getCode(int c) {
        int g = charToGlyph(c);
        if (g == 0 && c != 0) return -1;
        for (int i = 0; i < 256; i++) {
            if (codeToGlyph[i] == g && glyphNames[g] != null) {
                used[i] = true;
                return i;
            }
        }
        return -1;
    }

    /** The character a code shows, or 0 */
    int getCharacter(int code) {
        String u = unicodeMap.getUnicode(codeToGlyph[code & 0xff]);
        return u == null || u.isEmpty() || codeToGlyph[code & 0xff] == 0 ? 0 : u.charAt(0);
    }

    boolean canEncode(int c) {
        return getCode(c) >= 0;
    }

    boolean canDisplay(int c) {
        return charToGlyph(c) != 0;
    }

    boolean isUsed(int code) {
        return used[code & 0xff];
    }

    /** Whether any code has been used */
    boolean isUsed() {
        for (boolean u : used) if (u) return true;
        return false;
    }

    /** The codes used */
    int[] getCodes() {
        int n = 0;
        for (boolean u : used) if (u) n++;
        int[] codes = new int[n];
        for (int i = 0, k = 0; i < 256; i++) if (used[i]) codes[k++] = i;
        return codes;
    }

    void addCodes(int[] codes) {
        for (int c : codes) used[c & 0xff] = true;
    }

    /**
     * Null if another encoding maps the codes used to the same characters (every code, if
     * strict), else the first code they differ on.
     */
    String checkCompatible(FontEncoding other, boolean strict) {
        for (int i = 0; i < 256; i++) {
            if ((strict || (used[i] && other.used[i])) && getCharacter(i) != other.getCharacter(i)) return "code " + i;
        }
        return null;
    }

    /** Take the codes another encoding uses if the two agree: null if they did, else why not */
    String merge(FontEncoding other) {
        String r = checkCompatible(other, false);
        if (r == null) addCodes(other.getCodes());
        return r;
    }
}
