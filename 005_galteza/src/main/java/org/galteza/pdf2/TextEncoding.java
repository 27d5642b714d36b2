package org.galteza.pdf2;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * How text is turned into the bytes of a string object: Latin-1 where it fits, else UTF-16 with
 * a byte order mark ({@link #UCS}) or UTF-8 with a byte order mark ({@link #PDF_2}, as PDF 2.0
 * allows). Decoding follows the byte order mark either way.
 */
public final class TextEncoding {

    public static final TextEncoding UCS = new TextEncoding(StandardCharsets.UTF_16BE, new byte[] { (byte)0xfe, (byte)0xff });
    public static final TextEncoding PDF_2 = new TextEncoding(StandardCharsets.UTF_8, new byte[] { (byte)0xef, (byte)0xbb, (byte)0xbf });

    private final Charset wide;
    private final byte[] bom;

    private TextEncoding(Charset wide, byte[] bom) {
        this.wide = wide;
        this.bom = bom;
    }

    byte[] encode(String s) {
        boolean latin = true;
        for (int i = 0; i < s.length() && latin; i++) latin = s.charAt(i) < 256;
        if (latin) return s.getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = s.getBytes(wide);
        byte[] out = new byte[bom.length + b.length];
        System.arraycopy(bom, 0, out, 0, bom.length);
        System.arraycopy(b, 0, out, bom.length, b.length);
        return out;
    }

    String decode(byte[] b) {
        if (b.length >= 2 && (b[0] & 0xff) == 0xfe && (b[1] & 0xff) == 0xff) {
            return new String(b, 2, b.length - 2, StandardCharsets.UTF_16BE);
        }
        if (b.length >= 3 && (b[0] & 0xff) == 0xef && (b[1] & 0xff) == 0xbb && (b[2] & 0xff) == 0xbf) {
            return new String(b, 3, b.length - 3, StandardCharsets.UTF_8);
        }
        return new String(b, StandardCharsets.ISO_8859_1);
    }
}
