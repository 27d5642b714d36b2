package org.galteza.pdf2;

import java.io.InputStream;

class PDFPage$0 extends InputStream {
    boolean done;
    final PDFPage page;

    PDFPage$0(PDFPage page) {
        this.page = page;
    }

    // A stream holding a single newline
    public int read() { int b = done ? -1 : '\n'; done = true; return b; }
}
