package org.galteza.pdf2.bitmap;

/**
 * An interface which converts pixel values to RGB
 *
 */
public interface PixelConverter {

    /**
     * Convert a single pixel to RGB
     * @param in the input pixel values
     * @param out the array for the output values
     * @return the converted values
     */
    public int[] toRGB(int[] in, int[] out) ;

}
