package org.galteza.tiff;

import java.io.InputStream;

final class UncompressedDecoder extends TiffDecoder {
    UncompressedDecoder(TiffImage image) {
        super(image);
    }
    
    /**
     * Samples are stored raw, so the strip stream is returned unchanged and rowstride is not
     * needed.
     */
    InputStream decompress(InputStream is, int rowstride) {
        return is;
    }
}
