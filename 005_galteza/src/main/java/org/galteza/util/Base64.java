package org.galteza.util;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * Defines methods for decoding and encoding Base64 text and Streams.
 * <p>In strict mode whitespace and null bytes are skipped and any other illegal
 * character is rejected. In "tolerant" mode every character that is not part of
 * the Base64 alphabet is ignored.
 */
public class Base64 {
	private final static int[] decodeTable; 
	private final static int[] encodeTable;
    
	static {
		// -1 marks bytes outside the alphabet. The table is indexed by raw value, so input must
		// stay within 0..255.
		decodeTable = new int[256];
		encodeTable = new int[64];
		int i;
			for (i=0;i<256;i++)
				decodeTable[i] = -1;
		// Each character's position is its 6-bit value, and encodeTable maps the value back.
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
		for (i=0;i<chars.length();i++) {
			char c = chars.charAt(i);
			decodeTable[c] = i;
			encodeTable[i] = (byte)c;
		}
	}
    
    /**
     * Returns the next character to decode, or -1 at end of input. In strict mode, illegal
     * characters are returned here and rejected later by decodeChar.
     */
    private static int readBase64Char(InputStream is, boolean tolerant) throws IOException {
	int c;
	while ((c = is.read()) >= 0) {
	    // tolerant mode skips anything outside the alphabet, strict mode only whitespace and nulls
	    if (tolerant) {
		if (c=='=' || decodeTable[c]!=-1)
		    break;
	    } else {
		switch (c) {
		case '\n':
		case '\r':
		case ' ':
		case '\t':
		case 0:
		    break;
		default:
		    return c;
		}
	    }
	}
	return c;
    }
	
    private final static int decodeChar(int c) throws IOException {
	int i = decodeTable[c];
    if (i < 0)
	throw new IOException("Illegal Base64 character 0x" + Integer.toHexString(c));
	return i;
    }
    
    /**
     * Return an InputStream that when read, outputs the result of base-64 decoding
     * the Reader supplied.
     * @param in the Reader to wrap
     * @param tolerant whether or not "tolerant" mode is to be used - see description of {@link org.galteza.util.Base64 this class}
     */
    public static InputStream getDecoder(Reader in, boolean tolerant) {
        return getDecoder(new InputStream() {
            public int read() throws IOException {
                // Characters above 255 are clamped to 255, which is not in the alphabet. -1 still
                // passes through as end of input.
                return Math.min(255, in.read());
            }
            public void close() throws IOException {
                in.close();
            }
        }, tolerant);
    }
    /**
     * Return an InputStream that when read, outputs the result of base-64 decoding
     * the InputStream supplied.
     * @param in the InputStream to wrap
     * @param tolerant whether or not "tolerant" mode is to be used - see description of {@link org.galteza.util.Base64 this class}
     */
    public static InputStream getDecoder(final InputStream in, final boolean tolerant) {
	return new InputStream() {
	    int remaining;
	    int buffer;

	    public void close() throws IOException {
		in.close();
	    }

	    public int available() throws IOException {
		// Every 4 input characters yield at most 3 bytes, so 10 available gives 6.
		return (in.available() / 4) * 3;
	    }

	    public int read() throws IOException {
		// Input is consumed in 4-character groups, and the group's bytes are handed out highest
		// first.
		if (remaining == 0) {
		    int c1 = readBase64Char(in, tolerant);
		    if (c1 >= 0) {
		        int c2 = readBase64Char(in, tolerant);
		    // Input that ends inside a group is an error. Input that ends between groups gives
		    // -1.
		    if (c2 < 0)
			throw new EOFException("Base64 input is 1 byte too long");
		        int c3 = readBase64Char(in, tolerant);
		    if (c3 < 0)
			throw new EOFException("Base64 input is 2 bytes too long");
		        int c4 = readBase64Char(in, tolerant);
		    if (c4 < 0)
			throw new IOException("Base64 input is 3 bytes too long");
		    // A padded c4 leaves 6+6+4 bits, and c3 >> 2 drops the extra 2 for 2 bytes. A
		    // padded c3 and c4 leave 6+2 bits, giving 1 byte. An '=' in c1, c2, or in c3
		    // alone, fails in decodeChar.
		    if (c4 != '=') {
			buffer = (decodeChar(c1) << 18) | (decodeChar(c2) << 12) |
			    (decodeChar(c3) << 6) | decodeChar(c4);
			remaining = 3;
		    } else {
			    if (c3 != '=') {
				buffer = (decodeChar(c1) << 10) | (decodeChar(c2) << 4) | (decodeChar(c3) >> 2);
				remaining = 2;
			    } else {
				buffer = (decodeChar(c1) << 2) | (decodeChar(c2) >> 4);
				remaining = 1;
			    }
			    }
		    }
		}
		if (remaining == 0)
		    return -1;
		// For a full group the shifts are 16, 8, then 0.
		return (buffer >> (--remaining * 8)) & 255;
	    }
	};
    }

    /**
     * Decode a Base64 string
     */
    public static byte[] decode(final String data) {
	// Null input returns null, and an empty string returns an empty array.
	if (data == null)
	    return null;
	if (data.length() == 0)
	    return new byte[0];
        final int len = data.length();
        try {
	    InputStream dec = getDecoder(new InputStream() {
		int position;
                public int read() {
                    return position == len ? -1 : Math.min(255, (int)data.charAt(position++));
                }
            }, false);
	    // The initial capacity is an estimate, so 8 characters give 6.
	    int extra = (data.length() / 4) * 3;
	    ByteArrayOutputStream baos = new ByteArrayOutputStream(extra);
	    int n;
	    while ((n=dec.read())>=0) {
		baos.write(n);
	    }
	    dec.close();
	    return baos.toByteArray();
	} catch (IOException e) {
	    // Malformed input reaches the caller as IllegalArgumentException, carrying the IOException
	    // as its cause where possible.
	    IllegalArgumentException e2 = new IllegalArgumentException("IOException");
	    try {
		e2.initCause(e);
	    } catch (Throwable t) {
		e2 = new IllegalArgumentException(e.getMessage());
	    }
	    throw e2;
	}
    }

    /**
     * Return an OutputStream that when written to, encodes the data according to Base64.
     * Note that the Writer passed to this method must be properly buffered, as it will
     * be written to one character at a time.
     * @param out the Writer to wrap
     * @param slashn if true, line breaks will be inserted every 72 characters
     */
    public static OutputStream getEncoder(final Writer out, boolean slashn) {
        return getEncoder(new OutputStream() {
            public void write(int b) throws IOException {
                out.write((char)b);
            }
            public void flush() throws IOException {
                out.flush();
            }
            public void close() throws IOException {
                out.close();
            }
        }, slashn);
    }
    /**
     * Return an OutputStream that when written to, encodes the data according to Base64.
     * Note that if you do not pass a buffered stream to this method, you will end up writing
     * one byte at a time which is likely to be slow.
     * @param stream the OutputStream to wrap
     * @param wrap54 if true, a line break will be inserted after every 54 input bytes (72 characters)
     */
    public static OutputStream getEncoder(OutputStream stream, final boolean wrap54) {
	return new FilterOutputStream(stream) {
	    private int buffer;
	    private int count;

	    public void write(int b) throws IOException {
		// Three bytes fill a 24-bit group. buffer is zeroed after each group, so only the low 24
		// bits are encoded.
		buffer = (buffer << 8) | (b & 255);
		if (++count % 3 != 0)
		    return;
		    out.write(encodeTable[(buffer >> 18) & 63]);
		    out.write(encodeTable[(buffer >> 12) & 63]);
		    out.write(encodeTable[(buffer >> 6) & 63]);
		    out.write(encodeTable[buffer & 63]);
		    buffer = 0;
		    if (wrap54)
			    // count counts input bytes, and 54 bytes are 18 groups, that is 72 characters per
			    // line.
			    if (count % 54 == 0)
				out.write('\n');
	    }

	    public void flush() throws IOException {
		// One leftover byte is shifted to the top of a 24-bit group, giving 2 characters plus
		// "==". Two leftover bytes give 3 characters plus "=".
		if (count % 3 == 1) {
		    buffer <<= 16;
		    out.write(encodeTable[(buffer >> 18) & 63]);
		    out.write(encodeTable[(buffer >> 12) & 63]);
		    out.write('=');
		    out.write('=');
		} else {
			if (count % 3 == 2) {
			    buffer <<= 8;
			    out.write(encodeTable[(buffer >> 18) & 63]);
			    out.write(encodeTable[(buffer >> 12) & 63]);
			    out.write(encodeTable[(buffer >> 6) & 63]);
			    out.write('=');
			}
		}
 		out.flush();
		// count is reset, so a flush mid-stream ends the encoding with padding. Later writes then
		// start a new group and a new line count.
		count = 0;
	    }
	    
	    public void close() throws IOException {
		flush();
		// FilterOutputStream.close flushes again, but count is now 0, so no second padding is
		// written.
		super.close();
	    }
	};
    }

    /**
     * Encode to a Base64 string.
     */
    public final static String encode(final byte[] b) {
	if (b == null)
	    return null;
	if (b.length == 0)
	    return "";
        try {
            // Capacity is 4 characters per started group, so 10 bytes give 16.
            final StringBuffer sb = new StringBuffer((int)(Math.ceil(b.length / 3.0f) * 4));
            OutputStream enc = getEncoder(new OutputStream() {
                public void write(int out) {
					int c = out & 255;
                    sb.append((char)c);
                }
            }, false);
            enc.write(b);
            enc.close();
            return sb.toString();
        } catch (IOException e) {
            throw new RuntimeException("IOException reading from byte array");
        }
    }
}
