/*
 * Serves a String as a seekable byte stream, one byte per char, keeping only the low 8 bits of
 * each char. Sub-streams and byte buffers are built from substrings, and position indexes chars
 * from 0 to the string length.
 */
package org.galteza.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Subclass of BackedInputStream that encapsulates a trivial
 * stream of bytes that are themselves backed by a String
 */
final class StringBackedInputStream extends BackedInputStream {

    private final String string;
    private int position;

    StringBackedInputStream(String s) {
        this.string = s;
    }

    public boolean isFileBased() { return false; }

    public BackedInputStream createSubStream(long start, long length) {
        // A length of -1 selects everything from start to the end.
        if (length == -1)
            length = length() - start;
        // Ranges reaching past the end raise StringIndexOutOfBoundsException.
        if (start > string.length() || start + length > string.length())
            throw new StringIndexOutOfBoundsException();
        return new StringBackedInputStream(string.substring((int)start, (int)(start + length)));
    }
    
    public ByteBuffer getByteBuffer(long start, long length) {
        if (length == -1)
            length = length() - start;
        if (start > string.length() || start + length > string.length())
            throw new StringIndexOutOfBoundsException();
        return new ByteBuffer(string.substring((int)start, (int)(start + length)));
    }

    public void seek(long newpos) throws IOException {
        if (newpos > length() || newpos < 0)
            throw new EOFException();
        position = (int)newpos;
    }

    public long length() {
        return string.length();
    }

    public long tell() {
        return position;
    }

    public int available() {
        return string.length() - position;
    }
    
    public void close() { }
    
    public void writeTo(OutputStream out) throws IOException {
        for (int i=position;i<length();i++)
             out.write(string.charAt(i));
    }

    /**
     * read from the stream
     */
    public int read() throws IOException {
        if (position==length())
            return -1;
        else
            return string.charAt(position++) & 0xFF;
    }
    
    /**
     * read from the stream
     */
    public int read(byte[] b, int off, int len) {
        int start = position, limit = string.length();
        if (start==limit)
            return -1;
        // Clamps len to the chars left, so a request past the end returns a short count instead of
        // failing.
        if (len > limit-start)
            len = limit-start;
        int end = start + len;
        while (start<end) {
            b[off++] = (byte)string.charAt(start);
            start++;
            position++;
        }
        return len;
    }
    
}
