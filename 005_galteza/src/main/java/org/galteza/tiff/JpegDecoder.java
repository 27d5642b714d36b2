/*
 * Decodes a JPEG-compressed TIFF strip through ImageIO, first prefixing the image's shared JPEG
 * tables when present, and returns the decoded raster's raw sample bytes as a stream.
 */
package org.galteza.tiff;

import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

final class JpegDecoder extends TiffDecoder {
    JpegDecoder(TiffImage image) throws IOException {
        super(image);
        try {
            // Probing for ImageIO lets a missing image I/O library surface as an
            // unsupported-compression IOException when the decoder is built.
            Class.forName("javax.imageio.ImageIO");
        }
        catch (Exception e) {
            throw new IOException("Unsupported compression algorithm \"JPEG\"");
        }
    }
    
    InputStream decompress(InputStream is, int length) throws IOException {
        byte[] jpegtables = image.getTagByteArray(Tag.JPEGTables);
        if (jpegtables != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Splices the shared tables in front of the strip: all but the last two table bytes,
            // then the strip without its first two bytes, so the reader sees one continuous JPEG
            // stream.
            baos.write(jpegtables, 0, jpegtables.length-2);
            is.read();
            is.read();
            int b;
            while ((b = is.read()) >= 0) {
                baos.write(b);
            }
            is = new ByteArrayInputStream(baos.toByteArray());
        }
        ImageInputStream iis = ImageIO.createImageInputStream(is);
        ImageReader reader = (ImageReader)ImageIO.getImageReadersByFormatName("jpeg").next();
        Raster raster;
        try {
            reader.setInput(iis);
            raster = reader.readRaster(0, null);
        }
        finally {
            reader.dispose();
            iis.close();
        }
        // Assumes the reader returns a byte-backed raster.
        byte[] bytes = ((DataBufferByte)raster.getDataBuffer()).getData();
        return new ByteArrayInputStream(bytes);
    }
}
