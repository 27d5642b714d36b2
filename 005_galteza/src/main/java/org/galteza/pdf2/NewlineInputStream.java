/*
 * Supplies a single newline byte, then end of stream on every later read.
 */
package org.galteza.pdf2;

import java.io.InputStream;

class NewlineInputStream extends InputStream {
    boolean done;
    final PDFPage page;

    NewlineInputStream(PDFPage page) {
        this.page = page;
    }

    // A stream holding a single newline
    public int read() { int b = done ? -1 : '\n'; done = true; return b; }
}
