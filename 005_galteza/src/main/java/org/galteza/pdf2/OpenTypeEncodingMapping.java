/*
 * Maps a character code through the font's cmap to a glyph id, and for a CID-keyed CFF on to its
 * CID. The single code range ends at the CID count or cmap size minus one.
 */
package org.galteza.pdf2;

class OpenTypeEncodingMapping extends CMapEncoding.EncodingMapping {
    final CFFFontData cff;
    final OpenTypeFont font;

    OpenTypeEncodingMapping(OpenTypeFont font, CMapEncoding encoding, CFFFontData cff) {
        encoding.super();
        this.font = font;
        this.cff = cff;
    }

    int mapCode(int glyphid) {
        glyphid = font.cmap.getGlyph(glyphid);
        if(cff != null && cff.isCIDKeyed()) {
            glyphid = cff.getCID(glyphid);
        }
        return glyphid;
    }

    int unmapped(int glyphid) {
        return glyphid;
    }

    int[] getCodeRanges() {
        int size = (cff != null && cff.isCIDKeyed()) ? cff.getCIDCount() : font.cmap.size();
        return new int[] { size - 1 };
    }
}
