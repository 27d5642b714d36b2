/*
 * Interleaved 8-bit gray or RGB samples are written straight into an in-memory image's byte array,
 * and the whole image is encoded as JPEG 2000 to the wrapped output on close. The encoder is the
 * first ImageIO writer registered for image/jp2; if none is registered, next() throws
 * NoSuchElementException.
 */
package org.galteza.pdf2;

import java.awt.Point;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/*
 * Converts uncompressed, interleaved 8-bit gray or RGB samples into
 * JPEG 2000 (JPX) data using ImageIO.
 */

final class JpxOutputStream extends FilterOutputStream {

	private ImageWriter writer;
	private IIOImage image;
	private ImageOutputStream output;
	private byte[] buffer;
	private int position;
	private ImageWriteParam writeParam;

	JpxOutputStream(final OutputStream output, final int width, final int height, final int ncomponents, double rate) throws Exception {
		super(output);
		// Only 1 (gray) or 3 (RGB) components are accepted, so four-component CMYK data is
		// rejected here.
		if (ncomponents != 1 && ncomponents != 3)
			throw new IllegalArgumentException("JPX Encoding currently RGB only");
		writer = (ImageWriter)ImageIO.getImageWritersByMIMEType("image/jp2").next();	
		try {
			writeParam = new com.sun.media.imageio.plugins.jpeg2000.J2KImageWriteParam();
			// A rate of 0 selects 0.7; the rate, lossy mode and the irreversible 9-7 wavelet
			// filter are set only when the JPEG 2000 parameter class loads.
			if (rate == 0)
				rate = 0.7d;
			((com.sun.media.imageio.plugins.jpeg2000.J2KImageWriteParam)writeParam).setLossless(false);
			((com.sun.media.imageio.plugins.jpeg2000.J2KImageWriteParam)writeParam).setFilter("w9x7");
			((com.sun.media.imageio.plugins.jpeg2000.J2KImageWriteParam)writeParam).setEncodingRate(rate);
		} catch (NoClassDefFoundError e) {
			// JPEG 2000 parameter class not available: the writer's default settings are used
		}
		this.output = ImageIO.createImageOutputStream(output);
		// The buffer holds width × height × ncomponents bytes, e.g. 20 × 10 gray = 200; any
		// further write throws ArrayIndexOutOfBoundsException.
		WritableRaster raster = WritableRaster.createInterleavedRaster(DataBuffer.TYPE_BYTE, width, height, ncomponents, new Point(0,0));
		ColorModel model;
		if (ncomponents == 1)
			model = new ComponentColorModel(ColorSpaces.getGray(), false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
		else
			model = new ComponentColorModel(PDFColorSpace.RGB, false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
		BufferedImage image = new BufferedImage(model, raster, false, null);
		this.image = new IIOImage(image, null, null);
		this.buffer = ((DataBufferByte)raster.getDataBuffer()).getData();
		position = 0;
	}

	public void write(final int i) {
		buffer[position++] = (byte)i;
	}

	public void write(final byte[] b) {
		write(b, 0, b.length);
	}

	public void write(final byte[] b, final int off, final int len) {
		System.arraycopy(b, off, buffer, position, len);
		position += len;
	}

	/**
	 * The image is encoded only now, after all samples are written; writer and stream are released
	 * in finally, and the stream cannot be reused.
	 */
	public void close() throws IOException {
		try {
			writer.setOutput(output);
			writer.write(null, image, writeParam);
			output.flush();
		} finally {
			writer.dispose();
			output.close();
		}
		image = null;
		output = null;
		writer = null;
		buffer = null;
		position = 0;
	}
}
