/*
 * Feeds a Quantizer pixel values read in sequence from an image stream, one byte per colour
 * component.
 */
package org.galteza.pdf2;

import java.io.IOException;
import java.io.InputStream;

import org.galteza.util.Quantizer;

class StreamQuantizer extends Quantizer {
    final int numComponents;
    final InputStream[] streams;
    final PDFImage image;

    StreamQuantizer(PDFImage image, int width, int height, int depth, int colors, int numComponents, InputStream[] streams) {
        super(width, height, depth, colors);
        this.image = image;
        this.numComponents = numComponents;
        this.streams = streams;
    }

    protected void getPixel(int x, int y, int[] c) {
        try {
            int pos = 0;
            // Deliberate fall-through: read one byte per component
            switch(numComponents) {
                // Four components read four bytes into c[0] to c[3]; the coordinates are not used,
                // so pixels must be requested in stream order. At end of stream read returns -1
                // into c.
                case 4:
                    c[pos++] = streams[0].read();
                case 3:
                    c[pos++] = streams[0].read();
                case 2:
                    c[pos++] = streams[0].read();
                case 1:
                    c[pos++] = streams[0].read();
            }
        } catch(IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
