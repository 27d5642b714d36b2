/*
 * Stands in for a JPEG2000 decoding stream. Every read and skip throws the same IOException, built
 * once in the constructor, so any attempt to read the image data fails with one message.
 */
package org.galteza.pdf2;

import java.io.IOException;
import java.io.InputStream;

/**
* Internal placeholder for an InputStream when JPEG2000 decoding isn't available
*/
class JpxUnavailableInputStream extends InputStream {
    IOException failure;
    final PDFStream owner;

    JpxUnavailableInputStream(PDFStream val) {
        failure = new IOException("Support classes for JPEG2000 decoding not installed");
        owner = val;
    }

    public long skip(long n) throws IOException { throw failure; }
    public int read() throws IOException { throw failure; }
    public int read(byte[] buf) throws IOException { throw failure; }
    public int read(byte[] buf, int off, int len) throws IOException { throw failure; }
}
