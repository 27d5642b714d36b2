/*
 * Interleaves one sample of an 8-bit single-component mask after each pixel of an 8-bit,
 * non-indexed source, so every output pixel carries the source components followed by alpha.
 */
package org.galteza.pdf2.bitmap;

import java.io.IOException;

/**
 * A PixelSource that adds a single-component mask as an alpha channel to another PixelSource.
 */
public class SoftAlphaBitmap extends BitmapFilter {

    /**
     * De-indexing and bit-depth conversion make both streams carry one byte per sample.
     */
    public static PixelSource create(PixelSource src, PixelSource mask) {
        if (src.isIndexed()) {
            src = DeIndexer.deindex(src);
        }
        if (src.getBitsPerComponent() != 8)
            src = BitDepthConverter.convert(src);
        return new SoftAlphaBitmap(src, mask);
    }

    private final PixelSource alpha;
    private final int sourceComponents;
    private int column;

    private SoftAlphaBitmap(PixelSource src, PixelSource alpha) {
        super(src);
        // The mask must end up single-component, the same size as the source, and the source must
        // not already have alpha.
        if (alpha.getBitsPerComponent() != 8)
            alpha = BitDepthConverter.convert(alpha);
        if (alpha.getNumComponents() != 1)
            throw new IllegalArgumentException("Mask has numc!=1");
        if (!(alpha.getWidth() == src.getWidth() && src.getHeight() == alpha.getHeight()))
            throw new IllegalArgumentException("Images have different dimensions");
        if (src.hasAlpha()) {
            throw new IllegalArgumentException("Input has alpha already");
        }
        this.sourceComponents = src.getNumComponents();
        this.alpha = alpha;
    }

    public boolean hasAlpha() {
        return true;
    }

    public int getNumComponents() {
        return sourceComponents + 1;
    }

    public int read() throws IOException {
        // column counts samples of the current pixel; for RGB, values 0 to 2 read from the source,
        // and value 3 reads alpha and resets to 0.
        if (column++ == sourceComponents) {
            column = 0;
            return alpha.read();
        }
        else {
            return source.read();
        }
    }

    
    public String toString() {
        return "[SoftAlpha("+source.toString()+"/"+alpha.toString()+")="+super.toString()+"]";
    }

}
