package org.galteza.pdf2;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
* Read a PFB Stream, skipping over any headers
*/
final class PfbInputStream extends FilterInputStream {
    
    private int segmentRemaining;

    PfbInputStream(InputStream in) {
        super(in);
        segmentRemaining = 0;
    }
    
    public String toString() { return "pfb("+in+")"; }
    public int read(byte[] buf) throws IOException { return read(buf,0,buf.length); }

    /**
     * Reads byte by byte so segment headers are skipped even mid-buffer. Returns -1 only when no
     * byte was read.
     */
    public int read(byte[] buf, int offset, int size) throws IOException {
        if (size==0) return 0;
        int size2=0;
        while (size2<size) {
            int ch = read();
            if (ch < 0) break;
            buf[offset+size2++] = (byte)ch;
        }
        return size2==0 ? -1 : size2;
    }

    public boolean markSupported() { return false; }

    public int read() throws IOException {
        // A segment is 0x80, a type byte, then for types 1 and 2 a four-byte little-endian length.
        // Type 3 ends the data. Looping skips zero-length segments.
        while (segmentRemaining == 0){
            final int b = in.read();
            if (b < 0) return -1;
            if (b != 0x80) {
                throw new IOException("Missing 0x80 marker: "+Integer.toHexString(b));
            }
            final int segmentType = in.read();
            switch(segmentType) {
            case 1: case 2: break;
            case 3: return -1;
            default: throw new IOException("Unknown PFB block "+segmentType);
            }
            // segment length, 4 bytes little-endian
            int ch;
            if ((segmentRemaining = in.read()) < 0) throw new EOFException();
            segmentRemaining |= ((ch = in.read()) << 8);
            if (ch < 0) throw new EOFException();
            segmentRemaining |= ((ch = in.read()) << 16);
            if (ch < 0) throw new EOFException();
            segmentRemaining |= ((ch = in.read()) << 24);
            if (ch < 0) throw new EOFException();
        }
        segmentRemaining--;
        return in.read();
    }
}
