/*
 * Turns Image I/O warnings whose message contains "Truncated" into the decoder's error string;
 * every other warning is ignored.
 */
package org.galteza.pdf2;

import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadWarningListener;

/* package */class ImageDecoderWarningListener implements IIOReadWarningListener {
	final ImageDecoder decoder;
	ImageDecoderWarningListener(ImageDecoder decoder) {
		this.decoder = decoder;
	}
	public void warningOccurred(final ImageReader ir, final String msg) {
	    if (msg.indexOf("Truncated") >= 0) {
	        decoder.error = msg;
	    }
	}
}
