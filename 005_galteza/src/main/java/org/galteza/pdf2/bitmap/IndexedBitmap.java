package org.galteza.pdf2.bitmap;

import java.awt.Color;
import java.awt.color.ColorSpace;

/**
 * <p>Represent an indexed PixelSource built from a single-component PixelSource. Each possible
 * sample value of the source becomes one entry in the palette, either in the source's ColorSpace
 * or converted to sRGB.</p>
 */
public class IndexedBitmap extends BitmapFilter {

    /**
     * Create an indexed version of the given PixelSource.
     * @param src the source PixelSource
     * @param convert if true, the palette will be converted from the source's ColorSpace to sRGB
     */
    public static PixelSource create(PixelSource src, boolean convert) {
        return new IndexedBitmap(src, convert);
    }
    
    private final int[] palette;
    private final int numComponents, size;
    private ColorSpace colorSpace;

    private IndexedBitmap(PixelSource src, boolean convert) {
        super(src);
        // An indexed source is rejected because its samples are palette positions, not color
        // values, so they cannot be mapped to a new palette.
        if (src.isIndexed()) {
            throw new IllegalArgumentException("indexed");
        }

        if (src.getNumComponents() > 1)
            throw new IllegalArgumentException("numc != 1");

        // One palette entry per possible sample value, e.g. 4 bits gives 16 entries.
        this.size = 1 << src.getBitsPerComponent();

        if (convert) {
            this.palette = new int[size * 3];
            for (int i = 0; i < size; i++) {
                // Sample i is normalized to i/(size-1) in 0..1, then converted and rounded to
                // 0..255 per RGB channel.
                float[] rgb = src.getColorSpace().toRGB(new float[] { i / (float) (size-1) });
                for (int j = 0; j < 3; j++)
                    palette[i * 3 + j] = (int) (rgb[j] * 255 + 0.5f);
            }
            // The default color space of a java.awt.Color is sRGB.
            this.colorSpace = Color.red.getColorSpace(); // java.awt.color.ColorSpace.CS_sRGB
            this.numComponents = 3;
        }
        else {
            this.palette = new int[size];
            for (int i = 0; i < size; i++)
                palette[i] = (byte)(int) (i * 255f / (size-1) + 0.5f) & 0xFF;
            this.colorSpace = src.getColorSpace();
            this.numComponents = 1;
        }
    }

    public boolean isIndexed() {
        return true;
    }

    public int getNumComponents() {
        return numComponents;
    }
    
    public int getMaxIndex() {
        return size;
    }

    public ColorSpace getColorSpace() {
        return colorSpace;
    }

    public int getSample(int index, int comp) {
        // Palette entries are numComponents values wide and stored one after another.
        return palette[index*numComponents+comp];
    }

    public boolean hasPaletteAlpha() {
        return false;
    }

    public String toString() {
        return "[Index("+source.toString()+")="+super.toString()+"]";
    }
}
