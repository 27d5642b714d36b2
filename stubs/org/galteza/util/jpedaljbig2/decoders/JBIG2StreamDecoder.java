// Stand-in for the repackaged JBIG2 decoder, which can't be had under this name: hands the
// decoding on to the ImageIO reader of org.apache.pdfbox:jbig2-imageio.
package org.galteza.util.jpedaljbig2.decoders;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.pdfbox.jbig2.JBIG2ImageReader;
import org.apache.pdfbox.jbig2.JBIG2ImageReaderSpi;
import org.galteza.util.jpedaljbig2.JBIG2Exception;
import org.galteza.util.jpedaljbig2.image.JBIG2Bitmap;

/**
 * Decodes one JBIG2 stream through jbig2-imageio, using any global data set first.
 * findPageSegement ignores its page number and wraps the one decoded page, while JPedal's decoder
 * looks that number up.
 */
public class JBIG2StreamDecoder {
    private byte[] globals;
    private JBIG2Bitmap page;

    public void setGlobalData(byte[] data) {
        globals = data;
    }

    public void decodeJBIG2(byte[] data) throws JBIG2Exception {
        try {
            JBIG2ImageReader reader = new JBIG2ImageReader(new JBIG2ImageReaderSpi());
            if (globals != null) {
                reader.setGlobals(reader.processGlobals(ImageIO.createImageInputStream(new ByteArrayInputStream(globals))));
            }
            reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(data)));
            page = new JBIG2Bitmap(reader.read(0, null));
        } catch (IOException | RuntimeException e) {
            throw new JBIG2Exception("JBIG2 decoding failed: " + e.getMessage(), e);
        }
    }

    /** The decoded page; only one page is decoded */
    public PageSegment findPageSegement(int page) {
        return new PageSegment(this.page);
    }

    public static class PageSegment {
        private final JBIG2Bitmap bitmap;

        PageSegment(JBIG2Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public JBIG2Bitmap getPageBitmap() {
            return bitmap;
        }
    }
}
