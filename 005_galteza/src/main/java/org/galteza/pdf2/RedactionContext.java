package org.galteza.pdf2;

/**
 * What one redaction run shares between its pages: the parser the pages are read with.
 */
class RedactionContext {
    final PDFParser parser;

    RedactionContext(PDFParser parser) {
        this.parser = parser;
    }
}
