package org.galteza.tiff;

import java.io.IOException;
import java.io.InputStream;

/**
 * Undoes the compression of the strips of a TIFF image.
 */
abstract class TiffDecoder {
    final TiffImage image;
    final int bitsPerSample;
    final int samplesPerPixel;

    TiffDecoder(TiffImage image) {
        this.image = image;
        this.bitsPerSample = image.getTagInt(Tag.BitsPerSample);
        this.samplesPerPixel = image.getTagInt(Tag.SamplesPerPixel);
    }

    /** The uncompressed bytes of one strip; width is the image width in pixels */
    abstract InputStream decompress(InputStream in, int width) throws IOException;
}
