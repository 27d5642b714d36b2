// Stand-in for the repackaged JBIG2 decoder's page bitmap, which can't be had under this name:
// holds the page decoded by org.apache.pdfbox:jbig2-imageio as packed rows of bits.
package org.galteza.util.jpedaljbig2.image;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class JBIG2Bitmap {
    private final int width, height;
    /** One bit a pixel, rows padded to whole bytes, 1 for black as JBIG2 has it */
    private final byte[] data;

    public JBIG2Bitmap(BufferedImage image) {
        width = image.getWidth();
        height = image.getHeight();
        int stride = (width + 7) / 8;
        data = new byte[stride * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((image.getRGB(x, y) & 0xffffff) == 0) data[y * stride + x / 8] |= 0x80 >> (x & 7);
            }
        }
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    /** The bits, inverted (1 for white) if switchPixelColor is set */
    public byte[] getData(boolean switchPixelColor) {
        byte[] b = data.clone();
        if (switchPixelColor) {
            for (int i = 0; i < b.length; i++) b[i] = (byte)~b[i];
        }
        return b;
    }

    public InputStream getDataAsInputStream(boolean switchPixelColor) {
        return new ByteArrayInputStream(getData(switchPixelColor));
    }
}
