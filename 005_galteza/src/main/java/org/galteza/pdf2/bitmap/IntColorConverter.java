package org.galteza.pdf2.bitmap;

/**
 * A colour space that converts integer samples (such as palette indexes) straight to 8-bit RGB.
 */
public interface IntColorConverter {
    int[] toRGB(int[] src, int[] dest);
}
