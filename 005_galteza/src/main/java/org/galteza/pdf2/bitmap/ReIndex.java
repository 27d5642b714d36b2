/*
 * Wraps a PixelSource and reports a caller-given color space, premultiplied flag and component
 * count. Sample values come from a caller-given table indexed by pixel value, then component.
 */
package org.galteza.pdf2.bitmap;

import java.awt.color.ColorSpace;

/**
 * Converts a PixelSource to a new PixelSource
 * where index values have been replaced by
 * component values
 */
final class ReIndex extends BitmapFilter {
    final ColorSpace space; final boolean premultiplied; final int numComponents;
    /**
     * Stored as passed in. Rows are pixel indices and columns are component numbers.
     */
    final int buf[][];

    ReIndex(PixelSource source, ColorSpace space, boolean premultiplied, int numComponents, int[][] buf) {
        super(source);
        this.space = space;
        this.premultiplied = premultiplied;
        this.numComponents = numComponents;
        this.buf = buf;
    }

    public ColorSpace getColorSpace() {
        return space;
    }

    public boolean isDirectSource() {
        return false;
    }

    public boolean isPremultiplied() {
        return premultiplied;
    }

    public int getNumData() {
        return numComponents;
    }

    public int getSample(int elem, int comp) {
        // elem must be a valid row of buf and comp a valid column of that row; otherwise the array
        // access throws ArrayIndexOutOfBoundsException.
        return buf[elem][comp];
    }

    public String toString() {
        return "{ReIndex("+source+")="+super.toString()+"}";
    }
}
