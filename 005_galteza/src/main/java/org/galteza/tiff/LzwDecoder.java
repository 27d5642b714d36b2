/*
 * Builds an LZW decoding stream for one TIFF strip, adding a predictor stage when the Predictor
 * tag is 2; the constructor rejects predictor settings it cannot handle.
 */
package org.galteza.tiff;

import java.io.IOException;
import java.io.InputStream;

import org.galteza.util.LZWInputStream;

final class LzwDecoder extends TiffDecoder {
    private final boolean usePredictor;

    LzwDecoder(TiffImage image) throws IOException {
        super(image);
        int predictor = image.getTagInt(Tag.Predictor);
        if (predictor > 2)
            throw new IOException("TIFF: Predictor " + predictor + " not implemented");
        if (predictor == 2) {
            if (bitsPerSample!=8)
                throw new IOException("TIFF: Predictor for BPP!=8 not implemented");
            usePredictor = true;
        } 
        else 
            usePredictor = false;
    }
    
    InputStream decompress(InputStream is, int rowstride) {
        int rowsPerStrip = image.getTagInt(Tag.RowsPerStrip);
        // Expected decoded size of the strip, passed to the LZW stream as its length: rowstride
        // 100, 3 samples and 16 rows give 100 * 3 * 16 = 4800 bytes.
        int stripLength = rowstride * samplesPerPixel * rowsPerStrip;
        is = new LZWInputStream(is, 9, (byte)1, stripLength);
        if (usePredictor)
            is = new PredictorInputStream(is, rowstride, bitsPerSample, samplesPerPixel);
        return is;
    }
}
