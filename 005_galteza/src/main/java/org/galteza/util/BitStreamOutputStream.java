package org.galteza.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes fields of any number of bits to a stream, most significant bit first.
 */
public class BitStreamOutputStream {
    private final OutputStream out;
    private long bits;
    private int nbits;

    public BitStreamOutputStream(OutputStream out) {
        this.out = out;
    }

    public void write(int value, int size) throws IOException {
        bits = (bits << size) | (value & ((1L << size) - 1));
        nbits += size;
        while (nbits >= 8) {
            out.write((int)(bits >>> (nbits - 8)) & 0xff);
            nbits -= 8;
        }
        bits &= (1L << nbits) - 1;
    }

    /** Write out any partial byte, padded with zero bits */
    public void flush() throws IOException {
        if (nbits > 0) write(0, 8 - nbits);
        out.flush();
    }

    public void close() throws IOException {
        flush();
        out.close();
    }
}
