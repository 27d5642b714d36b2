package org.galteza.pdf2;

/**
 * Creates name objects; the same as {@link PdfName#valueOf}.
 */
final class PDFNameFactory {
    private PDFNameFactory() { }

    static PdfName create(String name) {
        return PdfName.valueOf(name);
    }

    static PdfName valueOf(String name) {
        return PdfName.valueOf(name);
    }
}
