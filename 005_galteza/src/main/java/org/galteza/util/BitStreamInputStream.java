package org.galteza.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads fields of a set number of bits from a stream, most significant bit first, or least
 * significant first (as GIF does).
 */
public class BitStreamInputStream {
    private final InputStream in;
    private final boolean lsbFirst;
    private int size = 8;
    private int bits, nbits;

    public BitStreamInputStream(InputStream in) {
        this(in, false);
    }

    public BitStreamInputStream(InputStream in, boolean lsbFirst) {
        this.in = in;
        this.lsbFirst = lsbFirst;
    }

    public void setBitFieldSize(int size) {
        this.size = size;
    }

    /** Read the next field, or -1 if the stream ends first */
    public int readBitField() throws IOException {
        while (nbits < size) {
            int c = in.read();
            if (c < 0) return -1;
            if (lsbFirst) bits |= c << nbits; else bits = (bits << 8) | c;
            nbits += 8;
        }
        int v;
        if (lsbFirst) {
            v = bits & ((1 << size) - 1);
            bits >>>= size;
        } else {
            v = (bits >>> (nbits - size)) & ((1 << size) - 1);
            bits &= (1 << (nbits - size)) - 1;
        }
        nbits -= size;
        return v;
    }
}
