package org.galteza.pdf2;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * A FilterInputStream that inflates Flate-compressed data read from the
 * underlying stream.
 */
class FlateInputStream extends FilterInputStream {
	
	/**
	 * The internal Inflater used to perform the inflation.
	 */
	protected Inflater inf;

	/**
	 * Internal buffer for compressed data
	 */
	protected byte[] buf;

	/**
	 * The number of bytes last read into the buffer. Can be accessed by subclasses.
	 */
	protected int len; 

	private boolean closed = false;
	
	private void ensureOpen() throws IOException {
	    if (closed) {
	      throw new IOException("Stream closed");
	    }
	  }
	
	/**
	 * Creates a FlateInputStream reading compressed data from the specified stream.
	 * @param in the InputStream to read data <i>from</i>
	 */
	public FlateInputStream(InputStream in) { 
		super(in);
		this.inf = new Inflater();
		// Compressed input is pulled from the underlying stream 512 bytes at a time, whenever the
		// inflater asks for more.
		this.buf = new byte[512];
	}
	
	/**
	 * Read a single byte from the stream
	 */
	public int read() throws IOException {
	    ensureOpen();
		if (read(singleByte,0,1)==-1) {
			return -1;
		}
		return (singleByte[0] & 0xff);
	}
	private byte[] singleByte=new byte[1];
	
	/**
	 * Read bytes from the stream
	 */
	public int read(byte[] buf, int off, int len) throws IOException {
	    ensureOpen();
		// A negative off or len, or an off+len that overflows or passes the array end, sets the
		// sign bit of this OR. For example, off=4, len=8 on a 10-byte array gives -2.
		if ((off | len | (off + len) | (buf.length - (off + len))) < 0) {
		    throw new IndexOutOfBoundsException();
		} else if (len == 0) {
		    return 0;
		}
		try {
			while (true) {
				// inflate returns 0 when it needs more input, so the loop refills and tries again.
				int result = inf.inflate(buf, off, len);
				if (result!=0)
					return result;
				// A stream that asks for a preset dictionary is treated as ending here.
				if (inf.finished() || inf.needsDictionary())
					break;
				// Input that runs out before the deflate stream finishes is logged and reported as
				// end of stream, not thrown.
				if (inf.needsInput() && !fill()) {
					PDF.LOGGER.warning("ZL1", "Truncated Flate stream: Data may be corrupt");
					return -1;
				}
			} 
			finished = true;
			return -1;
		} catch (DataFormatException e) {
				// Corrupt data is also reported as end of stream after a warning.
				PDF.LOGGER.warning("ZL1", "Invalid Flate stream ("+e.getMessage()+"): Data may be corrupt");
		}
		return -1;
	}
	private boolean finished = false;
	
	public int available() throws IOException {
		ensureOpen();
		// This reports 1 until the end has been reached. It is a hint, not a byte count.
		return (finished) ? 0 : 1;
	}

	private byte[] skipBuffer = new byte[512];
	public long skip(long n) throws IOException {
		if (n<0) {
			throw new IllegalArgumentException("negative skip length");
		}

		ensureOpen();
		// One call skips at most Integer.MAX_VALUE bytes.
		int max = (int)Math.min(n, Integer.MAX_VALUE);
		int total = 0;
		while (total < max) {
			int len = max - total;
			if (len > skipBuffer.length) {
				len = skipBuffer.length;
			}
			len = read(skipBuffer,0,len);
			if (len == -1) {
				finished = true;
				break;
			}
			total += len;
		}
		return total;
	}

	public void close() throws IOException {
		if (!closed) {
			// Ending the inflater releases its native memory. close() a second time does nothing.
			inf.end();
			in.close();
			closed = true;
		}
	}


	/**
	 * Fills input buffer with more data to decompress.
	 * @return true if more input is available
	 * @exception IOException if an I/O error occurs.
	 */
	protected boolean fill() throws IOException {
	    ensureOpen();
	    len = in.read(buf, 0, buf.length);
	    if (len == -1) {
	        return false;
	    } else {
	        inf.setInput(buf, 0, len);
	    	return true;
	    }
	}

	public boolean markSupported() {
	    return false;
	}

	public synchronized void mark(int readlimit) { 
	}

	public synchronized void reset() throws IOException {
		throw new IOException("mark/reset not supported");
	}


}
