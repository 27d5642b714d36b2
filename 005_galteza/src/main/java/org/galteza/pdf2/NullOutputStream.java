/*
 * Discards all bytes written through any write method; the owner is only stored.
 */
package org.galteza.pdf2;

import java.io.OutputStream;

class NullOutputStream extends OutputStream {
    final PDFStream owner;
    NullOutputStream(PDFStream tis) { owner = tis; }
    public void write(byte[] bb, int off, int len) { }
    public void write(byte[] bb) { }
    public void write(int b) { }
}
