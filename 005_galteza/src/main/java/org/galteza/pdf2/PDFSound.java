package org.galteza.pdf2;

/**
 * A sound: samples at a rate, with a number of channels and bits per sample.
 */
public class PDFSound extends PDFStream {

    PDFSound(PDFStream stream) {
        super(stream);
    }

    /** A sound of raw signed samples */
    public PDFSound(byte[] samples, int rate, int channels, int bits) {
        super("Sound");
        put("R", PDFNumber.valueOf(rate));
        put("C", PDFNumber.valueOf(channels));
        put("B", PDFNumber.valueOf(bits));
        put("E", PdfName.valueOf("Signed"));
        setData(samples);
    }
}
