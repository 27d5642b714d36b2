/*
 * Wraps an InputStream as a PixelSource whose layout comes from constructor arguments, not from
 * the data: size, bit depth, colour space, optional alpha and, in the second constructor, a
 * palette. Stream calls pass straight to the wrapped stream, and a non-null palette makes
 * isIndexed true and answers getSample.
 */
package org.galteza.pdf2.bitmap;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.IOException;
import java.io.InputStream;

/**
 * Create a PixelSource from an InputStream with a predefined set of parameters
 */
public class RawBitmap extends PixelSource {

    /**
     * Direct-colour form: numComponents is the colour space's component count plus one for alpha,
     * and premultiplied stays true only when alpha is also true.
     */
    public RawBitmap(InputStream stream, int width, int height, int bitsPerComponent, boolean alpha, boolean premultiplied, ColorSpace colorSpace) {
        this.stream = stream;
        this.width = width;
        this.height = height;
        this.bitsPerComponent = bitsPerComponent;
        this.numComponents = colorSpace.getNumComponents() + (alpha ? 1 : 0);
        this.alpha = alpha;
        this.premultiplied = alpha && premultiplied;
        // Bytes per packed row, rounded up to a whole byte; for example width 5 with three
        // components at 4 bits gives (60+7)>>3 = 8.
        this.rowBytes = (width*numComponents*bitsPerComponent+7)>>3;
        this.colorSpace = colorSpace;
        this.maxIndex = 0;
        this.palette = null;
    }

    /**
     * Indexed form: each row sample is one palette index, so rowBytes uses width*bitsPerComponent
     * alone, e.g. width 10 at 4 bits gives (40+7)>>3 = 5. The palette is cloned, so later changes
     * to the caller's array do not reach this bitmap.
     */
    public RawBitmap(InputStream stream, int width, int height, int bitsPerComponent, boolean alpha, boolean premultiplied, ColorSpace colorSpace, byte[] palette, int maxIndex) {
        this.stream = stream;
        this.width = width;
        this.height = height;
        this.bitsPerComponent = bitsPerComponent;
        this.numComponents = colorSpace.getNumComponents() + (alpha ? 1 : 0);
        this.alpha = alpha;
        this.premultiplied = premultiplied;
        this.rowBytes = (width*bitsPerComponent+7)>>3;
        this.colorSpace = colorSpace;
        this.maxIndex = maxIndex;
        this.palette = palette.clone();
    }

    private final InputStream stream;
    private final byte[] palette;
    private final ColorSpace colorSpace;
    private final boolean alpha, premultiplied;
    private final int width, height, numComponents, bitsPerComponent, rowBytes, maxIndex;

    public DataBuffer getDataBuffer() {
        return null;
    }

    public int getBitsPerComponent() {
        return bitsPerComponent;
    }
    
    public int getNumData() {
        return numComponents;
    }
    
    public int getWidth() {
        return width;
    }
    
    public int getHeight() {
        return height;
    }
    
    public int getRowStride() {
        return rowBytes;
    }
    
    public boolean hasAlpha() {
        return alpha;
    }

    public boolean isPremultiplied() {
        return premultiplied;
    }

    public boolean isIndexed() {
        return palette != null;
    }
    
    public int getMaxIndex() {
        return maxIndex;
    }
    
    /**
     * Reads palette entry color*numComponents+component as an unsigned byte, e.g. color 2,
     * component 1 with 3 components reads index 7; an index past the palette's end gives 0, while
     * color or component outside its range throws IllegalArgumentException.
     */
    public int getSample(int color, int component) {
        if (color < maxIndex && color >= 0) {
            if (component < numComponents && component >= 0) {
                int i = color * numComponents + component;
                return i >= palette.length ? 0 : palette[i] & 0xff;
            }
            else {
                throw new IllegalArgumentException("comp=" + component);
            }
        }
        else {
            throw new IllegalArgumentException("color=" + color);
        }
    }
    
    public ColorSpace getColorSpace() {
        return colorSpace;
    }

    public int read() throws IOException {
        return stream.read();
    }

    /**
     * A zero-length request returns 0 without calling the wrapped stream.
     */
    public int read(byte[] buf, int start, int max) throws IOException {
        if (max == 0) {
            return 0;
        }
        return stream.read(buf, start, max);
    }

    public void close() throws IOException {
        stream.close();
    }
    
    public int available() throws IOException {
        return stream.available();
    }
    
    public boolean markSupported() {
        return stream.markSupported();
    }

    public void mark(int mark) {
        stream.mark(mark);
    }

    public void reset() throws IOException {
        stream.reset();
    }
    
    public long skip(long n) throws IOException {
        return stream.skip(n);
    }
    
    public BufferedImage getBufferedImage(ColorSpace colorSpace) throws IOException {
        return null;
    }

}
