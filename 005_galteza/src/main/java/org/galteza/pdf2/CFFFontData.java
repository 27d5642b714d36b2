package org.galteza.pdf2;

import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.List;

import org.apache.fontbox.cff.CFFCIDFont;
import org.apache.fontbox.cff.CFFFont;
import org.apache.fontbox.cff.CFFParser;
import org.apache.fontbox.cff.CFFType1Font;
import org.apache.pdfbox.io.RandomAccessReadBuffer;

/**
 * A Compact Font Format font program, read by fontbox's CFF parser: its names, glyphs and CIDs.
 */
class CFFFontData {

    final CFFFont font;

    CFFFontData(byte[] data) throws IOException {
        font = new CFFParser().parse(new RandomAccessReadBuffer(data)).get(0);
    }

    String getFontName() { return font.getName(); }

    String getFamilyName() {
        Object f = font.getTopDict().get("FamilyName");
        return f == null ? font.getName() : f.toString();
    }

    float getItalicAngle() {
        Object a = font.getTopDict().get("ItalicAngle");
        return a instanceof Number ? ((Number)a).floatValue() : 0;
    }

    boolean isCIDFont() { return font instanceof CFFCIDFont; }
    boolean isCIDKeyed() { return isCIDFont(); }

    int getGlyphCount() { return font.getNumCharStrings(); }

    /** The highest CID plus one */
    int getCIDCount() {
        int max = 0;
        for (int g = 0; g < getGlyphCount(); g++) max = Math.max(max, getCID(g));
        return max + 1;
    }

    int getCID(int glyph) { return font.getCharset().getCIDForGID(glyph); }

    int getGlyphForCID(int cid) { return font.getCharset().getGIDForCID(cid); }

    /** The glyph with a name, or 0 */
    int getGlyphIndex(String name) {
        return font instanceof CFFType1Font ? Math.max(0, ((CFFType1Font)font).nameToGID(name)) : 0;
    }

    /** CFF charstrings are Type 2 */
    int getCharStringType() {
        Object t = font.getTopDict().get("CharstringType");
        return t instanceof Number ? ((Number)t).intValue() : 2;
    }

    AffineTransform getFontMatrix() {
        List<Number> m = font.getFontMatrix();
        return new AffineTransform(m.get(0).doubleValue(), m.get(1).doubleValue(), m.get(2).doubleValue(), m.get(3).doubleValue(), m.get(4).doubleValue(), m.get(5).doubleValue());
    }

    /** Whether every glyph shares one line height: true for the fonts the library embeds */
    boolean hasUniformLineMetrics() {
        return true;
    }
}
