/*
 * Writes small images with the JDK's TIFF ImageWriter and checks that TiffImage reads them back.
 * Lossless encodings must match the source pixel for pixel. JPEG, being lossy, is compared with
 * the JDK's own reading of the same bytes. The write helper is shared by all three tests.
 */
package org.galteza.tiff;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Test;

/** Job: read a small TIFF, uncompressed, LZW-, PackBits- and JPEG-compressed, colour and black-and-white, made by the JDK's TIFF writer. */
public class TiffImageTest {

    private static byte[] write(BufferedImage img, String compression) throws Exception {
        ImageWriter w = ImageIO.getImageWritersByFormatName("tiff").next();
        ImageWriteParam p = w.getDefaultWriteParam();
        // A null compression turns compression off; any other name needs explicit mode before
        // setCompressionType accepts it.
        if (compression == null) {
            p.setCompressionMode(ImageWriteParam.MODE_DISABLED);
        } else {
            p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            p.setCompressionType(compression);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The stream is closed before toByteArray, so all the writer's output reaches the byte
        // array.
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
            w.setOutput(ios);
            w.write(null, new IIOImage(img, null, null), p);
        }
        return out.toByteArray();
    }

    @Test
    public void readsUncompressedLzwAndPackBitsImages() throws Exception {
        BufferedImage img = new BufferedImage(37, 21, BufferedImage.TYPE_3BYTE_BGR);
        for (int y = 0; y < 21; y++) {
            // Each channel stays within a byte: red x·7 up to 252, green y·12 up to 240, blue 255
            // when x+y is a multiple of 3. For example, x 3 and y 0 give red 21, green 0, blue
            // 255.
            for (int x = 0; x < 37; x++) img.setRGB(x, y, (x * 7 << 16) | (y * 12 << 8) | ((x + y) % 3 == 0 ? 255 : 0));
        }
        for (String c : new String[] { null, "LZW", "PackBits" }) {
            TiffImage tiff = new TiffImage(new ByteArrayInputStream(write(img, c)));
            assertEquals(37, tiff.getWidth());
            assertEquals(21, tiff.getHeight());
            BufferedImage read = tiff.getImage();
            for (int y = 0; y < 21; y++) {
                for (int x = 0; x < 37; x++) assertEquals(c + " at " + x + "," + y, img.getRGB(x, y), read.getRGB(x, y));
            }
        }
    }

    @Test
    public void readsJpegCompressedColourImagesAsTheJdkDoes() throws Exception {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_3BYTE_BGR);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) img.setRGB(x, y, (x * 15 << 16) | (y * 12 << 8) | ((x + y) * 7));
        }
        byte[] tiff = write(img, "JPEG");
        BufferedImage read = new TiffImage(new ByteArrayInputStream(tiff)).getImage(), jdk = ImageIO.read(new ByteArrayInputStream(tiff));
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) assertEquals("at " + x + "," + y, jdk.getRGB(x, y), read.getRGB(x, y));
        }
    }

    @Test
    public void readsBlackAndWhiteImagesOfBothPhotometrics() throws Exception {
        // In this palette index 0 is white and index 1 black, the reverse of the default binary
        // image, so pixel 0, left unset, is black in one image and white in the other.
        IndexColorModel whiteIsZero = new IndexColorModel(1, 2, new byte[] { -1, 0 }, new byte[] { -1, 0 }, new byte[] { -1, 0 });
        for (BufferedImage img : new BufferedImage[] { new BufferedImage(9, 2, BufferedImage.TYPE_BYTE_BINARY), new BufferedImage(9, 2, BufferedImage.TYPE_BYTE_BINARY, whiteIsZero) }) {
            img.setRGB(1, 0, 0xffffffff);
            img.setRGB(2, 0, 0xff000000);
            BufferedImage read = new TiffImage(new ByteArrayInputStream(write(img, null))).getImage();
            for (int x = 0; x < 3; x++) assertEquals("pixel " + x, img.getRGB(x, 0), read.getRGB(x, 0));
        }
    }
}
