/*
 * Decodes a JBIG2 image, with optional shared globals data, into a 1-bit bitmap and exposes it
 * both as a byte stream and as a black-and-white BufferedImage. Decoding is lazy: canReadImage or
 * the first read triggers decode, which fills the bitmap, size and decoded stream. canReadImage
 * records any decoding failure so that later reads rethrow it. getBufferedImage builds its image
 * from the bitmap that decode has already produced, and caches that image.
 */
package org.galteza.pdf2;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.io.InputStream;

import org.galteza.util.BackedInputStream;
import org.galteza.util.ByteBuffer;
import org.galteza.util.jpedaljbig2.JBIG2Exception;
import org.galteza.util.jpedaljbig2.decoders.JBIG2StreamDecoder;
import org.galteza.util.jpedaljbig2.image.JBIG2Bitmap;

/**
* An internal class for decoding JBIG2 image data, with optional
* JBIG2Globals, using the jbig2 decoder
*/
final class JBIG2ImageStream extends InputStream implements ImageSource {
    private BufferedImage cachedImage;
    private JBIG2Bitmap bitmap;
    private InputStream dataStream, globalsStream, decodedStream;
    private int width, height;
    private IOException failure;

    JBIG2ImageStream(InputStream dataStream, InputStream globalsStream) {
        this.dataStream = dataStream;
        this.globalsStream = globalsStream;
    }

    /**
     * Runs its work only while bitmap is null and is synchronized, so concurrent callers decode
     * once. A JBIG2Exception is rethrown as an IOException through PDFObject.wrapException.
     */
    private synchronized void decode() throws IOException {
        if (bitmap == null) {
            try {
                final JBIG2StreamDecoder decoder = new JBIG2StreamDecoder();
                if (globalsStream != null) {
                    final ByteBuffer bb = BackedInputStream.getInstance(globalsStream, false).getByteBuffer();
                    // The backing array is handed over directly only when the buffer spans all of
                    // it from offset 0. Any other slice is copied so the decoder sees exactly the
                    // buffer's bytes.
                    if (bb.getUnderlyingOffset() == 0 && bb.length() == bb.getUnderlyingByteArray().length) {
                        decoder.setGlobalData(bb.getUnderlyingByteArray()); // zero-copy!
                    } else {
                        decoder.setGlobalData(bb.toByteArray());
                    }
                }
                ByteBuffer bb = BackedInputStream.getInstance(dataStream, false).getByteBuffer();
                if (bb.getUnderlyingOffset() == 0 && bb.length() == bb.getUnderlyingByteArray().length) {
                    decoder.decodeJBIG2(bb.getUnderlyingByteArray()); // zero-copy!
                } else {
                    decoder.decodeJBIG2(bb.toByteArray());
                }
                // Only the bitmap of page 1 is used, and width and height are taken from it.
                bitmap = decoder.findPageSegement(1).getPageBitmap();
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                decodedStream = bitmap.getDataAsInputStream(true);
            } catch (JBIG2Exception e) {
                throw PDFObject.wrapException(e.getMessage(), e);
            }
        }
    }

    public synchronized boolean canReadImage() {
        try { decode(); } catch (IOException e) { failure = e; return false; }
        return true;
    }

    public synchronized BufferedImage getBufferedImage(ColorSpace cs) throws IOException { // we always return B&W
        if (cachedImage == null) {
            final byte[] data = bitmap.getData(true);
            // Packs one bit per pixel with rows padded to whole bytes, so a 10-pixel-wide image
            // uses 2 bytes per row. This layout matches the TYPE_BYTE_BINARY image the raster is
            // copied into.
            final WritableRaster wr = Raster.createPackedRaster(new DataBufferByte(data, data.length), width, height, 1, null);
            cachedImage = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY);
            cachedImage.setData(wr);
        }
        return cachedImage;
    }

    public int read() throws IOException {
        if (failure != null) throw PDFObject.wrapException("Failed", failure);
        decode();
        return decodedStream.read();
    }
    
    public int read(byte[] buf) throws IOException {
        return read(buf,0,buf.length);
    }

    public int read(byte[] buf, int off, int len) throws IOException {
        decode();
        if (failure != null) throw PDFObject.wrapException("Failed", failure);
        return decodedStream.read(buf,off,len);
    }
}
