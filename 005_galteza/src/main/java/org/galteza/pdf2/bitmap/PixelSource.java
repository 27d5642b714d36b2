package org.galteza.pdf2.bitmap;

import java.awt.Color;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.IOException;
import java.io.InputStream;

import org.galteza.pdf2.CMYKColorSpace;

/**
 * Represents a 2D set of image pixels in compressed form, or raw non-alpha form, or both - although
 * they should represent the same image.
 */
public abstract class PixelSource extends InputStream {

    /**
     * Null means the pixels can only be read from this stream; toString reports this as "stream"
     * rather than "array".
     */
    public abstract DataBuffer getDataBuffer();

    /**
     * Return the number of bytes required to describe one pixel. Any sample values
     * from {@link #getSample} should be between 0 and <code>2^(8*getnumComponents)-1</code>.
     * For indexed image this method returns 1.
     */
    public int getNumComponents() {
        // An indexed pixel is a single index value, so it counts as one component. getNumData
        // gives the size of the palette entry it refers to.
        return isIndexed() ? 1 : getNumData();
    }

    /**
     * Return the number of bytes required to describe one pixel in the
     * raw underlying data. This may be different to what is returned by
     * {@link #getNumComponents} if this is a smask that's setting indexed
     * of non-indexed data to be transparent. Any sample values from {@link #getSample}
     * should be between 0 and <code>2^(8*getnumComponents)-1</code>.
     * For indexed image this method returns the number of components
     * associated with the index lookup for each pixel, not 1.
     */
    public abstract int getNumData();

    /**
     * Return the number of bits allocated for each component
     */
    public abstract int getBitsPerComponent();

    /**
     * Return the width of this PixelSource in pixels
     */
    public abstract int getWidth();

    /**
     * Return the height of this PixelSource in pixels
     */
    public abstract int getHeight();

    /**
     * Return the number of bytes in one row of the raw, uncompressed data.
     */
    public abstract int getRowStride();

    /**
     * Return true if this image has an alpha channel
     */
    public abstract boolean hasAlpha();

    /**
     * Return true if this image has an alpha channel and the other
     * data is premultiplied by the alpha value. If this is true,
     * {@link #hasAlpha} must also return true.
     */
    public abstract boolean isPremultiplied();

    /**
     * Return true if this image is indexed
     */
    public abstract boolean isIndexed();

    /**
     * Return the maximum index number - can only be called if isIndexed()
     */
    public abstract int getMaxIndex();

    /**
     * Return the value of component <code>comp</code> for the
     * indexed pixel value <code>elem</code>
     */
    public abstract int getSample(int elem, int comp);

    /**
     * Return a <code>Color</code> corresponding to the
     * <code>elem</code>'th pixel, if this is an indexed image
     */
    public final Color getColor(int elem) {
        ColorSpace cs = getColorSpace();
        // Samples are divided by 255, so they are expected to be 8-bit values from 0 to 255.
        float[] fval = new float[cs.getNumComponents()];
        for (int j=0;j<fval.length;j++) {
            fval[j] = getSample(elem,j)/255f;
        }
        // The alpha sample comes right after the colour samples. For an RGB palette with alpha, it
        // is component 3.
        float alpha = hasAlpha() ? getSample(elem,fval.length)/255f : 1f;
        return new Color(cs, fval, alpha);
    }

    /**
     * Return a <code>ColorSpace</code> describing this image, or
     * null if there is none.
     */
    public abstract ColorSpace getColorSpace();

    /**
     * Read the next byte of image data
     */
    public abstract int read() throws IOException;

    /**
     * Read image data into the buffer
     */
    public abstract int read(byte buf[], int off, int len) throws IOException;

    /**
     * Close the underlying stream
     */
    public abstract void close() throws IOException;

    /**
     * These stream methods are redeclared abstract, so every subclass must supply its own instead
     * of inheriting the InputStream behaviour.
     */
    public abstract boolean markSupported();
    public abstract void mark(int readlimit);
    public abstract void reset() throws IOException;
    public abstract long skip(long n) throws IOException;
    public abstract int available() throws IOException;

    /**
     * Return the contents of this PixelSource as a Java 2D
     * <code>BufferedImage</code>
     */
    public BufferedImage toBufferedImage() throws IOException {
        // The image keeps its own colour space, so no conversion is done.
        return getBufferedImage(getColorSpace());
    }

    /**
     * Return the contents of this PixelSource as a Java 2D
     * <code>BufferedImage</code>, converted so the return image
     * has the provided ColorSpace.
     */
    protected abstract BufferedImage getBufferedImage(ColorSpace toCS) throws IOException;

    public String toString() {
        StringBuffer out = new StringBuffer();
        out.append("{");
        out.append("w=").append(getWidth());
        out.append(" h=").append(getHeight());
        out.append(" numc=").append(getNumData());
        out.append(" bpc=").append(getBitsPerComponent());
        out.append(isIndexed() ? (" ix"+getMaxIndex()) : "");
        out.append(hasAlpha() ? (isPremultiplied() ? " prealpha" : " stdalpha") : "");
        out.append(" ");
        ColorSpace cs = getColorSpace();
        // Device CMYK is recognised by identity with the shared instance, not by type.
        out.append(cs.isCS_sRGB() ? "sRGB" : cs == CMYKColorSpace.getInstance() ? "devCMYK" : cs.getNumComponents()+"color");
        out.append(" rs=").append(getRowStride());
        out.append(getDataBuffer() == null ? " stream" : " array");
        out.append("}");
        return out.toString();
    }
        
}
