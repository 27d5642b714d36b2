/*
 * Reads a file, or a window of it beginning at start and size bytes long, through a fixed-size
 * buffer that mirrors the file from bufferStart onward. A read refills that buffer only when
 * position falls outside it, while seek just moves position. Sub-streams share the file but open
 * their own RandomAccessFile on their first fill. Close releases the file and buffer, and a later
 * read reopens them.
 */
package org.galteza.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * BackedInputStream based on a file
 */
final class FileBackedInputStream extends BackedInputStream {

    private RandomAccessFile raf;
    private final File file;
    
    private final int bufferSize;
    private final long start;
    private final long size;
    private byte[] buffer;
    private long position;
    private long bufferStart;

    FileBackedInputStream(File file) throws IOException {
        int bs = 8192;
        // The buffer size can be set by a system property, and if it is missing or not an integer
        // the default 8192 stays.
        try { bs = Integer.parseInt(System.getProperty("org.galteza.util.BackedInputStream.filebuffer")); } catch (Throwable t) { }
        bufferSize = bs;
        this.file = file;
        raf = new RandomAccessFile(file, "r");
        buffer = new byte[bufferSize];
        // Long.MAX_VALUE marks the buffer as empty, so the first read always fills it.
        bufferStart = Long.MAX_VALUE;
        start = 0;
        size = file.length();
    }

    public BackedInputStream createSubStream(long start, long length) {
        if (length == -1)
            length = length() - start;
        return new FileBackedInputStream(this, start, length);
    }
    
    private FileBackedInputStream(FileBackedInputStream parent, long start, long length) {
        if (start + length > parent.length() || start < 0 || length < 0)
            throw new IllegalArgumentException();
        this.file = parent.file;
        this.bufferSize = parent.bufferSize;
        // Starts add up, so a sub-stream of a sub-stream still holds an offset measured from the
        // beginning of the file.
        this.start = parent.start + start;
        this.size = length;
        this.bufferStart = Long.MAX_VALUE;
    }
    
    public boolean isFileBased() { return true; }

    /**
     * seek to a given position
     */
    public void seek(long newpos) throws IOException {
        if (newpos < 0) {
            throw new IOException("Seek of "+newpos+" beyond start of file");
        }
        if (newpos > size) {
            throw new IOException("Seek of "+newpos+" beyond end of file "+size);
        }
        position = newpos;
    }

    /**
     * Tell the current position in the file
     */
    public long tell() {
        return position;
    }

    public long length() {
        return size;
    }

    public int available() {
        // Bytes readable without a refill: the lesser of what remains in the stream and what
        // remains in the current buffer past position.
        return Math.min((int)(size - position), bufferSize - (int)(position - bufferStart));
    }

    /**
     * Close the file, freeing resources
     */
    public void close() throws IOException {
        if (raf!=null)
            raf.close();
        raf = null;
        buffer = null;
        bufferStart = Long.MAX_VALUE;
    }
    
    private void fillBuffer(long filePosition) throws IOException {
        // The window is pulled back so a full buffer fits before the end. With size 10000,
        // bufferSize 8192 and position 5000 it starts at 1808, and position lands at buffer index
        // 3192. Streams shorter than the buffer always load from 0.
        filePosition = Math.max(0, Math.min(size - bufferSize, filePosition));
        if (raf == null) {
            raf = new RandomAccessFile(file, "r");
            buffer = new byte[bufferSize];
        }
        raf.seek(start + filePosition);
        int pos = bufferSize;
        int off = 0;
        // RandomAccessFile.read may return fewer bytes than asked, so this loops until the buffer
        // is full or the file ends.
        while(pos > 0) {
            int amt = raf.read(buffer,off,pos);
            if (amt < 0)
                break;
            off += amt;
            pos -= amt;
        }
        bufferStart = filePosition;
    }

    /**
     * read from the stream
     */
    public int read() throws IOException {
        if (position == size)
            return -1;
        if (position < bufferStart || position >= bufferStart + bufferSize)
            fillBuffer(position);
        return buffer[(int)(position++ - bufferStart)] & 0xFF;
    }
    
    /**
     * read from the input stream
     */
    public int read(byte[] b, int off, int len) throws IOException {
        if (position == size)
            return -1;
        if (position < bufferStart || position >= bufferStart + bufferSize)
            fillBuffer(position);
        // Taken after the fill so the copy never runs past the loaded bytes; one call returns at
        // most a buffer's worth.
        int m = available();
        if (len > m)
            len = m;
        System.arraycopy(buffer, (int)(position - bufferStart), b, off, len);
        position += len;
        return len;
    }
    
}
