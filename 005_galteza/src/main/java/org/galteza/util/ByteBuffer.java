package org.galteza.util;

import java.nio.charset.StandardCharsets;

/**
 * A view of a run of bytes in an array (or of the characters of a String taken as bytes),
 * as handed out by a lexer or a {@link BackedInputStream}.
 */
public final class ByteBuffer {

    private final byte[] data;
    private final int offset;
    private final int length;

    public ByteBuffer(byte[] data, int offset, int length) {
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    public ByteBuffer(byte[] data, int length) {
        this(data, 0, length);
    }

    public ByteBuffer(String s) {
        this(s.getBytes(StandardCharsets.ISO_8859_1), 0, s.length());
    }

    public int length() { return length; }

    public byte get(int i) { return data[offset + i]; }

    public byte[] getUnderlyingByteArray() { return data; }

    public int getUnderlyingOffset() { return offset; }

    public byte[] toByteArray() {
        byte[] b = new byte[length];
        System.arraycopy(data, offset, b, 0, length);
        return b;
    }

    public boolean equalsString(String s) {
        if (s.length() != length) return false;
        for (int i = 0; i < length; i++) {
            if ((data[offset + i] & 0xff) != s.charAt(i)) return false;
        }
        return true;
    }

    public int parseInt() {
        return (int)Double.parseDouble(toString());
    }

    public float parseFloat() {
        return Float.parseFloat(toString());
    }

    public String toString() {
        return new String(data, offset, length, StandardCharsets.ISO_8859_1);
    }
}
