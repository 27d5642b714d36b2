/*
 * Counts every byte that passes through it, so tell() gives the current output offset. When built
 * with a null target, it collects bytes in a private growable buffer that toByteArray copies out.
 */
package org.galteza.util.asn1;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ASN1OutputStream extends FilterOutputStream { 

    private int count;

    public ASN1OutputStream(OutputStream o) {
        super(o == null ? (OutputStream)new ByteArrayStream() : o);
    }
    
    public int tell() {
        return count;
    }
    
    public void write(int b) throws IOException {
        super.write(b);
        count++;
    }

    /**
     * Writes straight to the wrapped stream instead of calling super, whose per-byte loop would go
     * through write(int) and count each byte twice.
     */
    public void write(byte[] b, int i, int l) throws IOException {
        out.write(b, i, l);
        this.count += l;
    }

    public void write(ASN1Object o) throws IOException {
        o.write(this);
    }
    
    public void close() throws IOException {
        super.close();
    }

	/**
	 * Works only with the internal buffer; when a caller-supplied stream is wrapped, there is
	 * nothing to return.
	 */
	public byte[] toByteArray() {
		if (out instanceof ByteArrayStream) {
			return ((ByteArrayStream)out).toByteArray();
		} else {
			throw new IllegalStateException();
		}
	}

    private static final class ByteArrayStream extends OutputStream {

        private int size;
        private byte[] buf = new byte[512];

        public void write(int b) {
            if (size == buf.length) {
                // Grows by half when full: 512 becomes 768.
                byte[] tmp = new byte[size+(size>>1)];
                System.arraycopy(buf, 0, tmp, 0, size);
                buf = tmp;
            }
            buf[size++] = (byte)b;
        }

        public void write(byte[] b) {
            write(b, 0, b.length);
        }

        public void write(byte[] b, int off, int len) {
            if ((size + len) > buf.length) {
                byte[] tmp = new byte[size+len+(size>>1)];
                System.arraycopy(buf, 0, tmp, 0, size);
                buf = tmp;
            }
            System.arraycopy(b, off, buf, size, len);
            size += len;
        }

        byte[] toByteArray() {
            byte[] tmp = new byte[size];
            System.arraycopy(buf, 0, tmp, 0, size);
            return tmp;
        }
    }
}
