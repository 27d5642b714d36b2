/*
 * Wraps a slice of a byte array as a seekable stream, where offset marks where the slice starts in
 * the array, limit is how many bytes it holds, and position counts bytes consumed from 0 up to
 * limit. Sub-streams and byte buffers reuse the same array with a shifted offset, and equality
 * compares slice contents.
 */
package org.galteza.util;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Subclass of BackedInputStream that encapsulates a trivial
 * stream of bytes that are themselves backed by a byte array
 */
final class ByteArrayBackedInputStream extends BackedInputStream {

    private final byte[] buffer;
    private final int offset;
    /**
     * Length of the slice, not an end index; the last byte sits at offset + limit - 1.
     */
    private final int limit;
    private int position;

    ByteArrayBackedInputStream(byte[] buffer, int offset, int limit) {
        this.buffer=buffer;
        this.offset=offset;
        this.limit=limit;
    }

    public BackedInputStream sever() throws IOException {
        // A view that already spans the whole array is returned as is, while narrower views go to
        // the superclass.
        if (offset==0 && limit==buffer.length)
            return this;
        else return super.sever();
    }
    
    public boolean isFileBased() { return false; }

    public int hashCode() {
        // A constant keeps hash codes consistent with the content-based equals, since equal slices
        // may sit in different arrays.
        return 0;
    }

    public boolean equals(Object o) {
        if (o instanceof ByteArrayBackedInputStream) {
            ByteArrayBackedInputStream other = (ByteArrayBackedInputStream)o;
            if (limit != other.limit)
                return false;
            // Same array and same start with equal length means identical bytes, so the byte loop
            // is skipped.
            if (buffer == other.buffer && offset == other.offset)
                return true;
            for (int i=0;i<limit;i++) {
                if (buffer[offset+i] != other.buffer[other.offset+i])
                    return false;
            }
            return true;
        }
        else return false;
    }
    
    ByteArrayBackedInputStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int c;
        // Drains the source in 8192-byte chunks until read returns -1, so the whole stream ends up
        // held in memory.
        while ((c = in.read(buf, 0, buf.length)) >= 0)
            out.write(buf, 0, c);
        this.buffer = out.toByteArray();
        this.offset = 0;
        this.limit = buffer.length;
    }

    public BackedInputStream createSubStream(long start, long length) {
        // A length of -1 means the rest of the stream: with length() 100 and start 40 it becomes
        // 60.
        if (length == -1)
            length = length() - start;
        if (start + length > length() || start < 0 || length < 0)
            throw new IllegalArgumentException();
        // The new stream shares this array, and its offset is this stream's offset plus start.
        return new ByteArrayBackedInputStream(buffer, offset + (int)start, (int)length);
    }
    
    public ByteBuffer getByteBuffer(long start, long length) {
        if (length == -1)
            length = length() - start;
        if (start + length > length() || start < 0 || length < 0)
            throw new IllegalArgumentException();
        return new ByteBuffer(buffer, offset + (int)start, (int)length);
    }

    public void seek(long newpos) throws IOException {
        if (newpos > limit || newpos < 0)
            throw new EOFException();
        position = (int)newpos;
    }

    public long length() {
        return limit;
    }

    public long tell() {
        return position;
    }

    public int available() {
        return limit - position;
    }

    public void close() { }

    public void writeTo(OutputStream out, int chunk) throws IOException {
        if (chunk < 0)
            chunk = limit - position;
        out.write(buffer, offset + position, chunk);
        position += chunk;
    }

    /**
     * read from the stream
     */
    public int read() throws IOException {
        if (position==limit)
            return -1;
        else
            return buffer[offset + position++] & 0xFF;
    }
    
    /**
     * read from the stream
     */
    public int read(byte[] b, int off, int len) {
        if (position==limit)
            return -1;
        if (len > limit-position)
            len = limit-position;
        System.arraycopy(buffer, offset+position, b, off, len);
        position+=len;
        return len;
    }
    
}
