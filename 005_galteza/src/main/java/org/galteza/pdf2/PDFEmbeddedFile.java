package org.galteza.pdf2;

/**
 * The stream holding the data of an embedded file.
 */
class PDFEmbeddedFile extends PDFStream {
    PDFEmbeddedFile() {
        super("EmbeddedFile");
    }

    PDFEmbeddedFile(PDFStream stream) {
        super(stream);
    }
}
