package org.galteza.util;

import java.io.IOException;
import java.io.InputStream;

/** 
 * <p>An abstract InputStream, providing a queue of bytes that is refilled
 * on demand.</p>
 */
public abstract class ByteQueueInputStream extends InputStream implements ResettableFilterInputStream {
	private byte[] b;
	private int head;
	private int count;
	protected InputStream in;

    /**
     * Create a ByteQueueInputStream reading from the specified inputStream with the
     * default 512 byte queue.
     */
    public ByteQueueInputStream(InputStream in) {
        this(in, 512);
    }
    
    /**
     * Create a ByteQueueInputStream reading from the specified inputStream with
     * an initial buffer of len bytes.
     */
    public ByteQueueInputStream(InputStream in, int len) {
        this.in = in;
        b = new byte[len];
    }
    
    /**
     * Push a list of bytes into the queue. This is to be called only by implementations
     * of the fillQueue() method.
     */
    protected final void push(byte[] buf) {
        push(buf, 0, buf.length);
    }
    
    /**
     * Push len bytes from buf, starting at offset, onto the queue.
     */
    protected final void push(byte[] buf, int offset, int len) {
        if (count + len > b.length) {
            grow(len);
        }
        // The queued bytes run from head for count bytes and wrap at the end of the array.
        int tail = (head + count) % b.length;
        // The copy is split at the array end. For example, length 8, tail 6 and len 5 put 2 bytes
        // at the end and 3 at the start.
        int first = (len < b.length - tail) ? len : b.length - tail;
        System.arraycopy(buf, offset, b, tail, first);
        System.arraycopy(buf, offset+first, b, 0, len - first);
        count += len;
    }

    /**
     * Push a single byte onto the queue.
     */
    protected final void push(byte data) {
        if (count == b.length) {
            grow(1);
        }
        b[(head+count)%b.length] = data;
        count++;
    }
    
    private void grow(int req) {
        // Grows by half the current size when that fits the request, otherwise by req. A full
        // 512-byte queue pushed 10 bytes becomes 768.
        if (count+req < b.length + (b.length >> 1))
            req = b.length >> 1;
        byte[] newb = new byte[b.length + req];
        // The queue is unwrapped so it starts at index 0 in the new array.
        System.arraycopy(b, head, newb, 0, b.length-head);
        System.arraycopy(b, 0, newb, b.length-head, head);
        b = newb;
        head = 0;
    }
    
    /**
     * Read the next byte from the queue.
     */
    public final int read() throws IOException {
        if (count == 0) {
            // Resetting head on empty makes refilled bytes contiguous from index 0.
            head = 0;
            fillQueue(b.length);
        }
        if (count == 0)
            return -1;
        int r = b[head] & 255;
        head = (head + 1) % b.length;
        count--;
        return r;
    }

    /**
     * Fill len bytes from the queue into data, starting at offset.
     * @return the number of bytes actually read from the stream, or -1 for EOF.
     */
    public final int read(byte[] data, int offset, int len) throws IOException {
        if (count == 0) {
            head = 0;
            fillQueue(b.length);
        }
        if (count == 0)
            return -1;
        if (len > count) {
            len = count;
        }
        // A single copy is enough only because push is called solely from fillQueue, which runs
        // when the queue is empty with head at 0. Fewer than len bytes may be returned.
        System.arraycopy(b, head, data, offset, len);
        head = (head + len) % b.length;
        count -= len;
        return len;
    }

    /**
     * Called when the queue is empty. Implementations should refill it by calling
     * push(); <code>len</code> is the current size of the queue. If there are no
     * more bytes to push, be sure not to call <code>push()</code>.
     */
    protected abstract void fillQueue(int len) throws IOException;
    
    /**
     * Swaps the source and discards queued bytes. The array keeps any size it has grown to.
     */
    public void reset(InputStream in) {
        this.in = in;
        count = 0;
        head = 0;
        for (int i = 0; i < b.length; i++)
            b[i] = 0;
    }
}
