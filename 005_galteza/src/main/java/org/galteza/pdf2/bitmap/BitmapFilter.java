/*
 * Wraps another PixelSource and hands every property and byte on to it unless a subclass overrides
 * that member. The bulk read, skip and image-building methods all go through the single-byte
 * read(), so a filter that changes pixels mostly needs to override read() and the properties it
 * alters. Mark and reset are not supported, and getBufferedImage drains the remaining bytes into
 * an interleaved 8-bit image.
 */
package org.galteza.pdf2.bitmap;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.awt.Transparency;
import java.io.IOException;

/**
 * A PixelSource that reads another and changes its pixels. By default everything is handed on
 * to the source; subclasses override what they change.
 */
public abstract class BitmapFilter extends PixelSource {

    protected final PixelSource source;

    protected BitmapFilter(PixelSource source) {
        this.source = source;
    }

    /** Whether the bytes read are the source's own, unchanged */
    protected boolean isDirectSource() {
        return true;
    }

    /**
     * The source's buffer is handed out only when the bytes pass through unchanged; otherwise
     * null, because that buffer would not hold the filtered bytes.
     */
    public DataBuffer getDataBuffer() { return isDirectSource() ? source.getDataBuffer() : null; }
    public int getNumData() { return source.getNumData(); }
    public int getBitsPerComponent() { return source.getBitsPerComponent(); }
    public int getWidth() { return source.getWidth(); }
    public int getHeight() { return source.getHeight(); }
    /**
     * Worked out from this object's own width, components and bits, not the source's, so it
     * follows overrides; e.g. width 10, 1 component, 1 bit gives (10 + 7) / 8 = 2 bytes.
     */
    public int getRowStride() { return (getWidth() * getNumComponents() * getBitsPerComponent() + 7) / 8; }
    public boolean hasAlpha() { return source.hasAlpha(); }
    public boolean isPremultiplied() { return source.isPremultiplied(); }
    public boolean isIndexed() { return source.isIndexed(); }
    public int getMaxIndex() { return source.getMaxIndex(); }
    public int getSample(int elem, int comp) { return source.getSample(elem, comp); }
    public ColorSpace getColorSpace() { return source.getColorSpace(); }
    public int read() throws IOException { return source.read(); }
    public int read(byte[] buf, int off, int len) throws IOException {
        int n = 0;
        while (n < len) {
            int c = read();
            if (c < 0) break;
            buf[off + n++] = (byte)c;
        }
        // Returns -1 only when nothing was read and bytes were asked for; a zero-length request
        // returns 0.
        return n == 0 && len > 0 ? -1 : n;
    }
    public void close() throws IOException { source.close(); }
    public boolean markSupported() { return false; }
    public void mark(int readlimit) { }
    public void reset() throws IOException { throw new IOException("reset not supported"); }
    public long skip(long n) throws IOException {
        long i = 0;
        while (i < n && read() >= 0) i++;
        return i;
    }
    public int available() throws IOException { return 0; }

    /** An image of the filtered 8-bit pixels, in this source's colour space */
    protected BufferedImage getBufferedImage(ColorSpace toCS) throws IOException {
        int w = getWidth(), h = getHeight(), n = getNumData() + (hasAlpha() ? 1 : 0);
        byte[] data = new byte[w * h * n];
        int got = 0, c;
        while (got < data.length && (c = read(data, got, data.length - got)) > 0) got += c;
        ComponentColorModel cm = new ComponentColorModel(getColorSpace(), hasAlpha(), isPremultiplied(), hasAlpha() ? Transparency.TRANSLUCENT : Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
        int[] offsets = new int[n];
        for (int i = 0; i < n; i++) offsets[i] = i;
        // A pixel stride of n, a scanline stride of w * n and band offsets 0..n-1 match the packed
        // order in which the bytes were read.
        WritableRaster r = Raster.createInterleavedRaster(new DataBufferByte(data, data.length), w, h, w * n, n, offsets, null);
        return new BufferedImage(cm, r, cm.isAlphaPremultiplied(), null);
    }
}
