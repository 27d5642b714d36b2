package org.galteza.pdf2.bitmap;

import java.io.IOException;

/**
 * Convert a normal image source into an image which supports
 * an alpha channel based on values in the data. Any values
 * within the given ranges will be converted to fully transparent.
 */
public class IndexAlphaMask extends BitmapFilter {
    private final boolean mask[][];
    private boolean inMask;
    private final int numComps;
    private final boolean indexed;
    private int compIndex; 

    /**
     * Create an image with an alpha mask for the inner image,
     * converting to 8 bits per component if necessary.
     * @return the alpha mask wrapping the image
     */
    public static PixelSource createMask(PixelSource image, int[] mask) {
        // Indexed images keep their depth, since the mask tests index values. Direct data must be
        // 8 bits so that each byte indexes the 256-entry mask.
        if (!image.isIndexed() && image.getBitsPerComponent() != 8) {
            image = BitDepthConverter.convert(image);
        }
        return new IndexAlphaMask(image, mask);
    }

    public IndexAlphaMask(PixelSource img, int[] transparent) {
        super(img);
        // transparent holds one lo,hi pair per component; null makes nothing transparent.
        if (transparent!=null && transparent.length != img.getNumComponents()*2) {
            throw new IllegalArgumentException("Mask array should be "+img.getNumComponents()*2);
        } else if (img.hasAlpha()) {
            throw new IllegalArgumentException("Input has alpha already");
        } else {
            mask = new boolean[img.getNumComponents()][256];
            if (transparent!=null) {
                for (int i=0;i<transparent.length;i+=2) {
                    // Ranges are clamped to 0..255.
                    int lo = Math.max(0, transparent[i]);
                    int hi = Math.min(mask[i/2].length-1, transparent[i+1]);
                    for (int j=lo;j<=hi;j++) {
                        mask[i/2][j] = true;
                    }
                }
            }
            // A pixel is transparent only if every component falls inside its range, so this
            // starts true and can only be cleared.
            inMask = true;
            indexed = img.isIndexed();
            numComps = img.getNumData();
        }
    }

    public boolean hasAlpha() {
        return true;
    }

    public int getNumData() {
        return numComps+1;
    }

    public boolean isDirectSource() { return !indexed; }

    public int read() throws IOException {
        // Indexed data passes through unchanged; alpha comes from getSample instead.
        if (indexed) {
            return source.read();
        } else if (compIndex==numComps) {
            compIndex=0;    // Reset so read can be called again immediately        
            int alpha = inMask ? 0 : 255;
            inMask = true;  // Reset for next pixel
            return alpha;
        } else {
            int r = source.read();
            if (r<0) { return r; }
            if (inMask) {
                inMask = inMask & mask[compIndex][r];
            }
            compIndex++;
            return r;
        }
    }

    public int getSample(int elem, int comp) {
        if (comp==numComps) {
            // For indexed images, alpha is decided by the single range applied to the index value.
            return mask[0][elem] ? 0 : 255;
        } else {
            return super.getSample(elem,comp);
        }
    }

    public String toString() {
        return "[IndexAlpha("+source.toString()+")="+super.toString()+"]";
    }
}
