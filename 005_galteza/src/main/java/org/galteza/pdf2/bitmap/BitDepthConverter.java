package org.galteza.pdf2.bitmap;

import java.io.IOException;

/**
 * Converts a source of 1, 2, 4 or 16 bits per component to 8: samples are scaled to 0-255, or
 * kept as they are if they are palette indexes; 16-bit samples keep their high byte.
 */
public class BitDepthConverter extends BitmapFilter {

    private final int bits, samplesPerRow;
    private int column, buffer, bufferBits;

    public static PixelSource convert(PixelSource source) {
        return source.getBitsPerComponent() == 8 ? source : new BitDepthConverter(source);
    }

    private BitDepthConverter(PixelSource source) {
        super(source);
        bits = source.getBitsPerComponent();
        samplesPerRow = source.getWidth() * source.getNumComponents();
    }

    protected boolean isDirectSource() {
        return false;
    }

    public int getBitsPerComponent() {
        return 8;
    }

    public int getRowStride() {
        return samplesPerRow;
    }

    public int read() throws IOException {
        if (column == samplesPerRow) {
            column = 0;
            bufferBits = 0;
        }
        while (bufferBits < bits) {
            int c = source.read();
            if (c < 0) return -1;
            buffer = (buffer << 8) | c;
            bufferBits += 8;
        }
        int v = (buffer >> (bufferBits - bits)) & ((1 << bits) - 1);
        bufferBits -= bits;
        column++;
        if (bits == 16) return v >> 8;
        return source.isIndexed() ? v : v * 255 / ((1 << bits) - 1);
    }
}
