package org.galteza.util;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * A BufferedOutputStream that counts the number of bytes written
 * and sends them to an underlying output stream.
 * <p>CountingOutputStream is buffered, so if you're not taking care of the buffering yourself, 
 * make sure you're calling flush() or close() on this OutputStream.
 *
 */
public class CountingOutputStream extends BufferedOutputStream {

    /**
     * Create a CountingOutputStream writing to the given OutputStream
     */
    public CountingOutputStream(OutputStream o) {
        this(o, 8192);
    }
    
    /**
     * Create a CountingOutputStream with an explicit buffer size writing to the given OutputStream
     */
    public CountingOutputStream(OutputStream o, int bufsize) {
        super(o, bufsize);
    }
    
    /**
     * Set the MessageDigest to be calculate checksums for all bytes before they are output
     */
    public void setMessageDigest(MessageDigest digest) throws IOException {
        // digest.update runs at write time, not at flush, so the digest covers only bytes written
        // after this call.
        flush();
        this.digest = digest;
    }

    /**
     * Return the MessageDigest used to calculate checksums
     */
    public MessageDigest getMessageDigest() {
        return digest;
    }

    /**
     * Write a String to the stream. Every character in the String is encoded as
     * a single byte, characters with values higher than 255 are written as '?'.
     */
    public void write(String s) throws IOException {
        byte[] b = new byte[s.length()];
        for (int i=0;i<b.length;i++) {
            char c = s.charAt(i);
            // Characters above 255 become 0x3F, so U+0100 is written as '?'.
            b[i] = c<=255 ? (byte)c : (byte)63;
        }
        // This goes through the three-argument write, so the bytes are counted and digested there.
        write(b,0,b.length);
    }

    /**
     * Write a single byte to the output
     */
    public void write(int b) throws IOException {
        super.write(b);
        if (digest!=null) 
            digest.update((byte)b);
        // The count moves only after a successful write. Reading and storing it in separate locked
        // blocks is not atomic, so concurrent writers can lose increments.
        long t;
        synchronized (streamcountLock) {
            t = streamcount;
        }
        t += 1;
        synchronized (streamcountLock) {
            streamcount = t;
        }
    }

    /**
     * Write all the bytes in b to the output.
     */
    public void write(byte b[]) throws IOException {
        write(b, 0, b.length);
    }

    /**
     * Close the stream, flushing all bytes into the underlying stream.
     */
    public void close() throws IOException {
        flush();
        super.close();
    }

    /**
     * Write len bytes to the output, starting at offset off in b. The position of the
     * stream will be incremented by this many bytes (as returned by {@link #tell}.
     */
    public void write(byte b[], int off, int len) throws IOException {
        // BufferedOutputStream writes to out directly, not through write(int), so these bytes
        // are counted once.
        super.write(b, off, len);
        if (digest!=null)
            digest.update(b, off, len);
        long t;
        synchronized (streamcountLock) {
            t = streamcount;
        }
        t += len;
        synchronized (streamcountLock) {
            streamcount = t;
        }
    }
    
    /**
     * Return the current position in the stream.
     */
    public long tell() {
        // Counts bytes handed to write, including those still buffered, plus any incrementPosition
        // adjustments.
        long t;
        synchronized (streamcountLock) {
            t = streamcount;
        }
        return t;
    }

    /**
     * Flush all bytes into the underlying stream.
     */
    public void flushBuffer() throws IOException {
        flush();
    }

    /**
     * Inherited method that flush all buffered bytes into the underlying stream.
     */
    public void flush() throws IOException {
        super.flush();
    }

    /**
     * Return the OutputStream that bytes are written to
     */
    public OutputStream getOutputStream() {
        return out;
    }
    
    /**
     * Set the OutputStream that bytes will be written to
     */
    public void setOutputStream(OutputStream out) throws IOException {
        // Bytes buffered so far go to the old stream, and the position is not reset.
        flush();
        this.out = out;
    }

    /**
     * Non-atomically increment the position in the stream by the specified number of bytes
     */
    public void incrementPosition(long incr) {
        // Moves tell() without writing or digesting anything. A negative incr moves it back.
        long t;
        synchronized (streamcountLock) {
            t = streamcount;
        }
        t += incr;
        synchronized (streamcountLock) {
            streamcount = t;
        }
    }

    protected MessageDigest digest;
    protected volatile long streamcount;
    /**
     * The lock is static, so it is shared by every instance.
     */
    protected final static Object streamcountLock = new Object();
}
