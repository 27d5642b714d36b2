/*
 * Decodes a TIFF strip by wrapping it in an RLEInputStream; the row stride is ignored.
 */
package org.galteza.tiff;

import java.io.InputStream;

import org.galteza.util.RLEInputStream;

final class RleDecoder extends TiffDecoder {
    RleDecoder(TiffImage image) {
        super(image);
    }
    
    InputStream decompress(InputStream is, int rowstride) {
        return new RLEInputStream(is);
    }
}
