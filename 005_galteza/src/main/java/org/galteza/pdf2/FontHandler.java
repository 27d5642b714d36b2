package org.galteza.pdf2;

import java.awt.Font;

/**
 * Finds the Java font to draw a document's font with.
 */
class FontHandler {

    /** A document's font and the Java font that draws it */
    static class FontData {
        final PDFFont font;
        final Font awtFont;

        FontData(PDFFont font, Font awtFont) {
            this.font = font;
            this.awtFont = awtFont;
        }
    }

    /** The Java font for a document's font: the logical font of the same style */
    FontData getFontData(PDFFont font) {
        String family = font instanceof StandardFont && !((StandardFont)font).isSerif() ? Font.SANS_SERIF : font.isMonospace() ? Font.MONOSPACED : Font.SERIF;
        int style = (font.isBold() ? Font.BOLD : 0) | (font.isItalic() ? Font.ITALIC : 0);
        return new FontData(font, new Font(family, style, 1));
    }
}
