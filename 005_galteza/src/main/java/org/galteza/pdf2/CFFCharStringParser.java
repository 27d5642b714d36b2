package org.galteza.pdf2;

import java.awt.geom.GeneralPath;
import java.io.IOException;

import org.apache.fontbox.cff.Type2CharString;

/**
 * Interprets the Type 2 charstring of one glyph of a CFF font: its outline and its width.
 */
class CFFCharStringParser {

    private final Type2CharString charString;

    CFFCharStringParser(CFFFontData data, int glyph) {
        try {
            charString = data.font.getType2CharString(glyph);
        } catch (IOException e) {
            throw PDFObject.wrapException(e);
        }
    }

    GeneralPath getPath() {
        return charString.getPath();
    }

    float getWidth() {
        return charString.getWidth();
    }
}
