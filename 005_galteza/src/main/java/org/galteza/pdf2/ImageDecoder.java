package org.galteza.pdf2;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.galteza.util.SoftInterruptibleThread;

/**
 * Decodes the JPEG (DCTDecode) and JPEG 2000 (JPXDecode) data of images with ImageIO. A
 * truncated image is decoded as far as it goes: the rows after lastRow are missing and error
 * says why. A thread that is soft-interrupted stops the decoding.
 */
class ImageDecoder {

    String error;
    int lastRow = -1;

    /** Decode data of a MIME type, "image/jpeg" or "image/jp2" */
    BufferedImage decode(byte[] data, String mimeType) throws IOException {
        Iterator<ImageReader> readers = ImageIO.getImageReadersByMIMEType(mimeType);
        if (!readers.hasNext()) throw new IOException("No decoder for " + mimeType);
        ImageReader reader = readers.next();
        ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data));
        try {
            reader.setInput(in);
            reader.addIIOReadWarningListener(new ImageDecoderWarningListener(this));
            Thread t = Thread.currentThread();
            reader.addIIOReadUpdateListener(new ImageDecoderUpdateListener(this, t instanceof SoftInterruptibleThread ? (SoftInterruptibleThread)t : null));
            return reader.read(0);
        } finally {
            reader.dispose();
            in.close();
        }
    }
}
