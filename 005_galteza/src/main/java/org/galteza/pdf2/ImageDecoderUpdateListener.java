/*
 * Follows the progress of an Image I/O read for an ImageDecoder and cancels the read on request.
 * Only imageUpdate does work: it records the last decoded row in the decoder and, once the given
 * thread has been soft-interrupted, stores an error and aborts the reader. The other callbacks are
 * empty.
 */
package org.galteza.pdf2;

import java.awt.image.BufferedImage;

import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadUpdateListener;

import org.galteza.util.SoftInterruptibleThread;

/* package */class ImageDecoderUpdateListener implements IIOReadUpdateListener {
	final SoftInterruptibleThread thread;
    final ImageDecoder decoder;
	
	ImageDecoderUpdateListener(ImageDecoder decoder, SoftInterruptibleThread thread) {
		this.decoder = decoder;
		this.thread = thread;
	}
    
    public void imageUpdate(final ImageReader ir, final BufferedImage bi, final int minX, final int minY, final int width, final int height, final int periodX, final int periodY, final int[] bands) {
        // The last row covered by this update: minY 16 with height 8 gives row 23. Once an error
        // is stored, the row stops advancing.
        if (decoder.error == null)
        	decoder.lastRow = minY + height - 1;
        if (thread != null && thread.isSoftInterrupted()) {
            decoder.error = "Interrupted";
            ir.abort();
        }
    }

    public void passComplete(final ImageReader ir, final BufferedImage bi) { }
    public void thumbnailPassStarted(final ImageReader ir, final BufferedImage bi, final int a, final int b, final int c, final int d, final int e, final int f, final int g, final int[] bands) { }
    public void thumbnailPassComplete(final ImageReader ir, final BufferedImage bi) { }
    public void thumbnailUpdate(final ImageReader ir, final BufferedImage bi, final int a, final int b, final int c, final int d, final int e, final int f, final int[] bands) { }
    public void passStarted(final ImageReader ir, final BufferedImage bi, final int a, final int b, final int c, final int d, final int e, final int f, final int g, final int[] bands) { }
}
