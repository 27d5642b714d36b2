package org.galteza.pdf2;

/**
 * Helpers for runs of glyphs.
 */
final class GlyphUtils {
    private GlyphUtils() { }

    /**
     * Whether a run of glyphs is simple: each a character of the Basic Multilingual Plane that
     * shows, mapped to a glyph, so text and glyphs correspond one to one.
     */
    static boolean isSimple(UnicodeCidPair[] glyphs, int off, int len) {
        for (int i = off; i < off + len; i++) {
            UnicodeCidPair g = glyphs[i];
            if (g.isUnmapped() || g.invisible || g.uni > 0xffff || Character.isSurrogate((char)g.uni)) return false;
        }
        return true;
    }
}
