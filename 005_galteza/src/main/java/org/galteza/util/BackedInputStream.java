package org.galteza.util;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A seekable stream over bytes held in memory, a String or a file, which can hand out
 * sub-streams over part of itself and read big- or little-endian binary values.
 */
public abstract class BackedInputStream extends SeekableInputStream {

    private boolean bigEndian = true;

    /**
     * Return a BackedInputStream over the bytes of a stream: the stream itself if it is one
     * (or, if copy is true, a sub-stream over it), else a copy of its remaining bytes in memory.
     */
    public static BackedInputStream getInstance(InputStream in, boolean copy) throws IOException {
        if (in instanceof BackedInputStream) {
            BackedInputStream b = (BackedInputStream)in;
            return copy ? b.createSubStream(0, -1) : b;
        }
        return new ByteArrayBackedInputStream(in);
    }

    public static BackedInputStream getInstance(byte[] data) {
        return new ByteArrayBackedInputStream(data, 0, data.length);
    }

    public static BackedInputStream getInstance(File file) throws IOException {
        return new FileBackedInputStream(file);
    }

    public static BackedInputStream getInstance(String s) {
        return new StringBackedInputStream(s);
    }

    public abstract BackedInputStream createSubStream(long start, long length);

    public abstract long length();

    public abstract boolean isFileBased();

    /** A stream over the same bytes with a position of its own */
    public BackedInputStream duplicate() {
        return createSubStream(0, -1);
    }

    /** A stream over these bytes that no longer depends on the source they came from */
    public BackedInputStream sever() throws IOException {
        long pos = tell();
        seek(0);
        byte[] b = new byte[(int)length()];
        readFully(b, 0, b.length);
        seek(pos);
        return new ByteArrayBackedInputStream(b, 0, b.length);
    }

    public ByteBuffer getByteBuffer(long start, long length) throws IOException {
        if (length == -1) length = length() - start;
        long pos = tell();
        seek(start);
        byte[] b = new byte[(int)length];
        readFully(b, 0, b.length);
        seek(pos);
        return new ByteBuffer(b, 0, b.length);
    }

    /** All the bytes of this stream */
    public ByteBuffer getByteBuffer() throws IOException {
        return getByteBuffer(0, -1);
    }

    public void writeTo(OutputStream out, int chunk) throws IOException {
        byte[] b = new byte[8192];
        int n;
        while (chunk != 0 && (n = read(b, 0, chunk < 0 ? b.length : Math.min(chunk, b.length))) > 0) {
            out.write(b, 0, n);
            if (chunk > 0) chunk -= n;
        }
    }

    public void writeTo(OutputStream out) throws IOException {
        writeTo(out, -1);
    }

    public void setBigEndian(boolean big) {
        this.bigEndian = big;
    }

    public boolean isBigEndian() {
        return bigEndian;
    }

    /** Read one byte, throwing an EOFException at the end of the stream */
    public int readeof() throws IOException {
        int c = read();
        if (c < 0) throw new EOFException();
        return c;
    }

    public void readFully(byte[] b, int off, int len) throws IOException {
        while (len > 0) {
            int n = read(b, off, len);
            if (n < 0) throw new EOFException();
            off += n;
            len -= n;
        }
    }

    public int readUShort() throws IOException {
        int a = readeof(), b = readeof();
        return bigEndian ? (a << 8) | b : (b << 8) | a;
    }

    public short readShort() throws IOException {
        return (short)readUShort();
    }

    public int readInt() throws IOException {
        int a = readUShort(), b = readUShort();
        return bigEndian ? (a << 16) | b : (b << 16) | a;
    }

    public long readLong() throws IOException {
        long a = readInt() & 0xffffffffL, b = readInt() & 0xffffffffL;
        return bigEndian ? (a << 32) | b : (b << 32) | a;
    }

    public float readIEEEFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    public double readIEEEDouble() throws IOException {
        return Double.longBitsToDouble(readLong());
    }
}
