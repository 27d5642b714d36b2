/*
 * Holds a RawBitmap built from a stream together with an already decoded BufferedImage and the
 * PDFImage it belongs to. getBufferedImage returns that stored image.
 */
package org.galteza.pdf2;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import org.galteza.pdf2.bitmap.RawBitmap;

class BufferedImageBitmap extends RawBitmap {
    final BufferedImage bufferedImage;
    final PDFImage image;

    BufferedImageBitmap(PDFImage image, InputStream in, int width, int height, int bpc, boolean alpha, boolean invert, ColorSpace colorSpace, BufferedImage bufferedImage) {
        // The stream and pixel format go to RawBitmap; the two extra fields are set only here and
        // never change.
        super(in, width, height, bpc, alpha, invert, colorSpace);
        this.image = image;
        this.bufferedImage = bufferedImage;
    }

    /**
     * Returns the image given at construction whatever cs is, with no conversion.
     */
    public java.awt.image.BufferedImage getBufferedImage(ColorSpace cs) throws IOException {
        return bufferedImage;
    }
}
