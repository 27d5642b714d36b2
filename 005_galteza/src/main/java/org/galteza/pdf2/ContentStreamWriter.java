package org.galteza.pdf2;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;

/**
 * Writes the data of a stream: what is written becomes the stream's bytes on
 * {@link #complete}.
 */
class ContentStreamWriter extends FilterOutputStream {

    /** Where writers of large data keep it until it is complete */
    static final Cache cache = new DiskCache(null);

    private final PDFStream stream;
    private long written;

    ContentStreamWriter(PDFStream stream) {
        super(new ByteArrayOutputStream());
        this.stream = stream;
    }

    public void write(int b) throws IOException {
        out.write(b);
        written++;
    }

    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        written += len;
    }

    long getBytesWritten() {
        return written;
    }

    /** Give the stream the data written */
    void complete() {
        stream.setData(((ByteArrayOutputStream)out).toByteArray());
    }
}
