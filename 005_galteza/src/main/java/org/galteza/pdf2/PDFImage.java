/*
 * Wraps an image XObject stream and converts between it and java.awt images. The public
 * constructor fills in the image dictionary and Flate-compresses the pixels of a BufferedImage.
 * getImage goes the other way: it hands JPEG and JPEG 2000 data to ImageDecoder and unpacks other
 * data itself as 8-bit grey or RGB samples. Width and Height are read from the dictionary on each
 * call.
 */
package org.galteza.pdf2;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;


/**
 * An image XObject: pixels, with their size, colour space and bits per component.
 */
public class PDFImage extends PDFStream {

    private OutputProfile profile;

    PDFImage(PDFStream stream) {
        super(stream);
    }

    /** An image of the RGB pixels of a Java image, compressed with Flate */
    public PDFImage(BufferedImage img) {
        super("XObject");
        put("Subtype", PdfName.valueOf("Image"));
        int w = img.getWidth(), h = img.getHeight();
        put("Width", PDFNumber.valueOf(w));
        put("Height", PDFNumber.valueOf(h));
        put("BitsPerComponent", PDFNumber.valueOf(8));
        put("ColorSpace", PdfName.valueOf("DeviceRGB"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // write(int) keeps only the low eight bits, so the three shifts emit the red, green and
        // blue of each ARGB pixel and drop alpha. Rows go top to bottom with no padding, 3 × w × h
        // bytes before compression.
        try (DeflaterOutputStream z = new DeflaterOutputStream(out)) {
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int rgb = img.getRGB(x, y);
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        } catch (IOException e) {
            throw wrapException(e);
        }
        // This runs after the try block has closed the deflater, which finishes the compressed
        // stream; reading out earlier would lose its end.
        setRawData(out.toByteArray());
        put("Filter", PdfName.valueOf("FlateDecode"));
    }

    public int getWidth() {
        return getNumber("Width").intValue();
    }

    public int getHeight() {
        return getNumber("Height").intValue();
    }

    PDFColorSpace getImageColorSpace() {
        PDFObject cs = getEntry("ColorSpace");
        return cs == null ? null : new PDFColorSpace(cs);
    }

    void setOutputProfile(OutputProfile profile) {
        this.profile = profile;
    }

    /** The pixels as a Java image: JPEG and JPEG 2000 data by ImageIO, other data as 8-bit grey or RGB */
    public BufferedImage getImage() throws IOException {
        int codes = getFilterCodes(get("Filter"));
        while (codes > 15) codes >>>= 4;
        if (codes == 7 || codes == 9) {
            ImageDecoder d = new ImageDecoder();
            return d.decode(getDecodedData(), codes == 7 ? "image/jpeg" : "image/jp2");
        }
        PDFColorSpace cs = getImageColorSpace();
        boolean gray = cs != null && cs.isGray();
        byte[] d = getDecodedData();
        // Takes 8 bits per component: one byte per pixel for grey and three for any other colour
        // space. Samples run on across rows without padding.
        int w = getWidth(), h = getHeight(), n = gray ? 1 : 3;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0, p = 0; y < h; y++) {
            // Once the data is shorter than the image needs, the remaining pixels keep the
            // BufferedImage's initial black.
            for (int x = 0; x < w && p + n <= d.length; x++, p += n) {
                int r = d[p] & 0xff, g = gray ? r : d[p + 1] & 0xff, b = gray ? r : d[p + 2] & 0xff;
                img.setRGB(x, y, (r << 16) | (g << 8) | b);
            }
        }
        return img;
    }
}
