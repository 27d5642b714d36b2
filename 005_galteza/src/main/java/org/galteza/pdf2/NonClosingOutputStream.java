/*
 * Forwards writes to the wrapped stream but makes close do nothing, so the wrapped stream stays
 * open.
 */
package org.galteza.pdf2;

import java.io.FilterOutputStream;
import java.io.OutputStream;

class NonClosingOutputStream extends FilterOutputStream {
    final PDFStream owner;
    NonClosingOutputStream(PDFStream val, OutputStream out) {
        super(out);
        owner = val;
    }
    public void close() {}
}
