package org.galteza.pdf2;

import java.util.Map;

/**
 * A font embedded from an OpenType program: the program's cmap gives the glyph for each code.
 */
class OpenTypeFont extends PDFFont {

    final CMap cmap;
    private final FontProgram program;

    OpenTypeFont(FontProgram program, CMap cmap) {
        this.program = program;
        this.cmap = cmap;
        put("Subtype", PdfName.valueOf("TrueType"));
        put("BaseFont", PdfName.valueOf(program.getName()));
    }

    public String getBaseName() {
        return program.getName();
    }

    int getCIDWidth(int cid) {
        return program.getWidth(cid);
    }

    FontProgram getFontProgram() {
        return program;
    }

    /** The program the glyphs are read from: two fonts with the same one can be merged */
    FontProgram getParser() {
        return program;
    }

    /** Whether the font may be merged with another of the same program */
    boolean isMergeable() {
        return getEncoding() != null;
    }

    /** Take the widths of another font; null if they agree, else the reason they don't */
    String mergeWidths(PDFFont other, Map widths) {
        return EmbeddedFont2.mergeWidths(this, other, widths);
    }
}
