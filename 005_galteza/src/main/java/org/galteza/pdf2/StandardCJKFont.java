package org.galteza.pdf2;

/**
 * One of the CJK fonts a reader is expected to have, used without embedding: a CMap from
 * codes to CIDs of its character collection, and the CIDs' Unicode.
 */
class StandardCJKFont extends PDFFont {

    final CMap cmap;
    final CMap unicodeMap;
    private final String baseName;

    StandardCJKFont(String baseName, CMap cmap, CMap unicodeMap) {
        put("Subtype", PdfName.valueOf("Type0"));
        put("BaseFont", PdfName.valueOf(baseName));
        this.baseName = baseName;
        this.cmap = cmap;
        this.unicodeMap = unicodeMap;
    }

    public String getBaseName() {
        return baseName;
    }

    boolean isCIDFont() {
        return true;
    }

    /** The glyphs of these fonts are full-width: one em */
    int getCIDWidth(int cid) {
        return 1000;
    }
}
