/*
 * Checks that PDFStream decodes each of four filters and a two-filter chain. Test data is first
 * encoded, with java.util.zip for Flate and with PDFBox filters for the others. It is then put
 * back through PDFStream.getDecodedData and compared with the original bytes. A hand-built LZW
 * stream checks that decoding stops at the end code.
 */
package org.galteza.pdf2;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.DeflaterOutputStream;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.filter.Filter;
import org.apache.pdfbox.filter.FilterFactory;
import org.junit.Test;

/** Job: decode streams through the filters (Flate, ASCII85, LZW, RunLength), alone and chained. */
public class FiltersTest {

    private static byte[] encode(String filter, byte[] data) throws Exception {
        // Flate is produced with java.util.zip's DeflaterOutputStream rather than a PDFBox filter.
        if (filter.equals("FlateDecode")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(out)) {
                z.write(data);
            }
            return out.toByteArray();
        }
        // The other three filters are looked up by their PDF name in PDFBox's FilterFactory and
        // run with an empty parameter dictionary.
        Filter f = FilterFactory.INSTANCE.getFilter(COSName.getPDFName(filter));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        f.encode(new ByteArrayInputStream(data), out, new COSDictionary(), 0);
        return out.toByteArray();
    }

    /**
     * The Filter entry can be a single name or a PDFArray of names, as the chained case below
     * passes.
     */
    private static byte[] decode(byte[] raw, PDFObject filter) throws Exception {
        PDFStream s = new PDFStream();
        s.put("Filter", filter);
        s.setRawData(raw);
        return s.getDecodedData();
    }

    @Test
    public void decodesEachFilterAndAChain() throws Exception {
        StringBuilder sb = new StringBuilder();
        // 400 lines cycling through 17 numbers give the encoders long repeated runs to work on.
        for (int i = 0; i < 400; i++) sb.append("line ").append(i % 17).append(" aaaaaaaa bbbb\n");
        byte[] data = sb.toString().getBytes(StandardCharsets.ISO_8859_1);
        for (String f : new String[] { "FlateDecode", "ASCII85Decode", "LZWDecode", "RunLengthDecode" }) {
            assertArrayEquals(f, data, decode(encode(f, data), PdfName.valueOf(f)));
        }
        // The data was Flate-encoded and then ASCII85-encoded, so the chain lists ASCII85Decode
        // first to undo the outer layer.
        PDFArray chain = new PDFArray();
        chain.add(PdfName.valueOf("ASCII85Decode"));
        chain.add(PdfName.valueOf("FlateDecode"));
        assertArrayEquals(data, decode(encode("ASCII85Decode", encode("FlateDecode", data)), chain));
    }

    @Test
    public void lzwDataEndsAtAnEndCodeThatFollowsAClearCode() throws Exception {
        // 9-bit codes: clear, 'A', 'B', clear, end, then 'C', 'D' past the end
        byte[] raw = { (byte) 0x80, (byte) 0x10, (byte) 0x48, (byte) 0x50, (byte) 0x08, (byte) 0x09, (byte) 0x0C, (byte) 0x88 };
        // Only "AB" is expected, so any codes after the end code must be ignored.
        assertArrayEquals("AB".getBytes(StandardCharsets.ISO_8859_1), decode(raw, PdfName.valueOf("LZWDecode")));
    }
}
