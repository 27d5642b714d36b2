package org.galteza.pdf2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.galteza.tiff.PredictorInputStream;
import org.galteza.util.BackedInputStream;
import org.galteza.util.LZWInputStream;
import org.galteza.util.RLEInputStream;

/**
 * A PDF stream: a dictionary and a run of bytes, encoded by the filters its Filter entry names.
 * The bytes of a stream that was read stay in the file until they are first needed.
 */
public class PDFStream extends TypedDictionary {

    private byte[] data;
    /** Where the bytes of a stream that was read lie, until they are loaded */
    private BackedInputStream source;
    private long sourceOffset;

    PDFStream() {
    }

    PDFStream(String type) {
        super(null, type);
    }

    /** Take over the dictionary and the bytes of another stream */
    PDFStream(PDFStream other) {
        super(other, null);
        this.data = other.data;
        this.source = other.source;
        this.sourceOffset = other.sourceOffset;
    }

    /** Take over a dictionary, with the stream bytes to follow */
    PDFStream(TypedDictionary dict, BackedInputStream source, long offset) {
        super(dict, null);
        this.source = source;
        this.sourceOffset = offset;
    }

    boolean isIndirect() {
        return true;
    }

    /** Set the encoded bytes, as the Filter entry says they are encoded */
    synchronized void setRawData(byte[] raw) {
        this.data = raw;
        this.source = null;
        put("Length", PDFNumber.valueOf(raw.length));
    }

    /** Set the bytes unencoded, dropping any filters */
    void setData(byte[] decoded) {
        removeKey("Filter");
        removeKey("DecodeParms");
        setRawData(decoded);
    }

    /** The encoded bytes */
    synchronized byte[] getRawData() throws IOException {
        if (data == null && source != null) {
            PDFNumber len = getNumber("Length");
            long length = len == null ? -1 : len.intValue();
            if (length < 0 || sourceOffset + length > source.length()) length = findEnd() - sourceOffset;
            BackedInputStream in = source.createSubStream(sourceOffset, length);
            byte[] b = new byte[(int)length];
            in.readFully(b, 0, b.length);
            data = b;
            source = null;
        }
        return data == null ? new byte[0] : data;
    }

    /** Where "endstream" follows a stream whose Length is wrong or missing */
    private long findEnd() throws IOException {
        BackedInputStream in = source.createSubStream(sourceOffset, -1);
        byte[] key = toBytes("endstream");
        int match = 0, c;
        long pos = 0;
        while ((c = in.read()) >= 0) {
            pos++;
            match = c == key[match] ? match + 1 : (c == key[0] ? 1 : 0);
            if (match == key.length) {
                long end = sourceOffset + pos - key.length;
                return end;
            }
        }
        return source.length();
    }

    /** The raw value of a dictionary entry */
    PDFObject getRaw(String key) {
        return getEntry(key);
    }

    /** The decoded bytes, as a stream */
    InputStream getInputStream() throws IOException {
        return getDecodedStream();
    }

    /**
     * The bytes with every filter undone, up to the first image filter (DCT, JPX, JBIG2, CCITT),
     * whose data is left for the image decoder.
     */
    InputStream getDecodedStream() throws IOException {
        InputStream in = new ByteArrayInputStream(getRawData());
        int codes = getFilterCodes(get("Filter"));
        PDFObject parms = get("DecodeParms");
        for (int i = 0; codes != 0; i++, codes >>>= 4) {
            PDFObject p = parms instanceof PDFArray ? ((PDFArray)parms).get(i) : parms;
            TypedDictionary dp = p instanceof TypedDictionary ? (TypedDictionary)p : null;
            switch (codes & 15) {
                case 1: in = predictor(new FlateInputStream(in), dp); break;
                case 3: in = new ASCII85InputStream(in); break;
                case 4: in = new ASCIIHexInputStream(in); break;
                case 5: in = new RLEInputStream(in); break;
                case 6: in = predictor(new LZWInputStream(in, 9, LZWInputStream.VARIATION_TIFF), dp); break;
                case 8: throw new IOException("Unsupported filter " + get("Filter"));
                default: return in;
            }
        }
        return in;
    }

    byte[] getDecodedData() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = getDecodedStream();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    private static InputStream predictor(InputStream in, TypedDictionary dp) {
        if (dp == null || !dp.containsKey("Predictor") || dp.getNumber("Predictor").intValue() < 2) return in;
        return new PredictorInputStream(in, dp.getNumber("Predictor").intValue(),
            dp.containsKey("Columns") ? dp.getNumber("Columns").intValue() : 1,
            dp.containsKey("BitsPerComponent") ? dp.getNumber("BitsPerComponent").intValue() : 8,
            dp.containsKey("Colors") ? dp.getNumber("Colors").intValue() : 1);
    }

    /** Whether another stream holds the same encoded bytes */
    boolean contentEquals(PDFStream other) {
        try {
            return Arrays.equals(getRawData(), other.getRawData());
        } catch (IOException e) {
            throw wrapException(e);
        }
    }

    void writeTo(ObjectWriter out, OutputStream output, EncryptionHandler cipher, int objid, int gen) throws IOException {
        byte[] b = getRawData();
        if (cipher != null) b = cipher.encrypt(b, objid, gen);
        put("Length", PDFNumber.valueOf(b.length));
        super.writeTo(out, output, cipher, objid, gen);
        writeString("\nstream\n", output);
        output.write(b);
        writeString("\nendstream", output);
    }

    /** Decodes the ASCIIHexDecode filter */
    static final class ASCIIHexInputStream extends InputStream {
        private final InputStream in;
        private boolean done;

        ASCIIHexInputStream(InputStream in) { this.in = in; }

        public int read() throws IOException {
            int hi = digit(), lo = hi < 0 ? -1 : digit();
            if (hi < 0) return -1;
            return (hi << 4) | (lo < 0 ? 0 : lo);
        }

        private int digit() throws IOException {
            while (!done) {
                int c = in.read();
                if (c < 0 || c == '>') {
                    done = true;
                } else if (Character.digit(c, 16) >= 0) {
                    return Character.digit(c, 16);
                }
            }
            return -1;
        }
    }
}
