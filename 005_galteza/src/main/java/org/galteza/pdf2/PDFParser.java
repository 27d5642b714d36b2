package org.galteza.pdf2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Interprets the content of a document's pages, to draw them or read their text. The
 * interpreting is handed on to PDFBox, which is given the document as it is written by
 * {@link PDF#render}; a parser sees the document as it was when the parser was made.
 */
public class PDFParser {

    private final PDF pdf;
    private PDDocument document;
    private PDFRenderer renderer;

    public PDFParser(PDF pdf) {
        this.pdf = pdf;
    }

    PDF getPDF() {
        return pdf;
    }

    /** The document as PDFBox reads it */
    synchronized PDDocument getDocument() throws IOException {
        if (document == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            synchronized (pdf) {
                pdf.render(out);
            }
            document = Loader.loadPDF(out.toByteArray());
        }
        return document;
    }

    synchronized PDFRenderer getRenderer() throws IOException {
        if (renderer == null) renderer = new PDFRenderer(getDocument());
        return renderer;
    }

    /** The painter for a page of the document */
    public PagePainter getPagePainter(PDFPage page) {
        return new PagePainter(this, page);
    }

    /** Release what the parser holds */
    public synchronized void close() throws IOException {
        if (document != null) document.close();
        document = null;
        renderer = null;
    }
}
