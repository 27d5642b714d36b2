package org.galteza.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/** 
 * Implement a buffered and semi-seekable stream.
 * {@link #seek(long)} can be performed to anywhere in the previous X bytes read from
 * the raw input stream.
 * This can be useful for parsing where it is sometimes necessary to go back
 * a little way but the stream might not be fully seekable.
 */
public class SemiSeekableInputStream extends SeekableInputStream {

	/**
	 * Circular record of the last bytes taken from source; writeIndex is the next slot to fill and
	 * stays below buffer.length.
	 */
	private byte[] buffer;
	private final InputStream source;
	private long position;
	/**
	 * bufferedCount is how many recorded bytes are replayed before source is read again, so tell()
	 * is position minus it.
	 */
	private int writeIndex,bufferedCount;
	private boolean closed;

	/**
	 * Create a new SemiSeekableInputStream
	 *
	 * @param input the InputStream to read from
	 */
	public SemiSeekableInputStream(InputStream input) {
		this(input,1024);
	}

	/**
	 * Create a new SemiSeekableInputStream
	 *
	 * @param input the InputStream to read from
	 * @param bufsize the buffer size, ie, the greatest distance it is possible to seek
	 * backwards from the current position.
	 */
	public SemiSeekableInputStream(InputStream input, int bufsize) {
		if (bufsize<=0) {
			throw new IllegalArgumentException("bufsize="+bufsize);
		}
		source=input;
		buffer=(new byte[bufsize]);
	}

	public int read() throws IOException {
		if (closed) {
			throw new IOException("Stream is closed");
		}
		final int ret;
		if (bufferedCount>0) {
			// Example: size 1024, writeIndex 10 and bufferedCount 30 give index 1004.
			int index=writeIndex-bufferedCount;
			if (index<0) {
				index+=buffer.length;
			}
			ret=(buffer[index]&0xFF);
			bufferedCount--;
		} else {
			ret=source.read();
				if (ret<0) {
					return ret;
				}
				buffer[writeIndex++]=(byte)ret;
				if (writeIndex==buffer.length) {
					writeIndex=0;
				}
			position++;
		}
		return ret;
	}

	public long skip(long bytes) throws IOException {
		long ret=0;
		if (bufferedCount>0) {
			ret=Math.min(bytes,bufferedCount);
			bufferedCount-=ret;
			bytes-=ret;
		}
		if (bytes>0) {
			while (bytes>buffer.length) {
				long skipped=source.skip(bytes-buffer.length);
				if (skipped<=0) {
					break;
				}
				ret+=skipped;
				position+=skipped;
				bytes-=skipped;
			}
			// The last bytes go through read so they are recorded for backward seeks.
			byte[] arr=new byte[(int)Math.min(bytes,buffer.length)];
			int off=0;
			while (off<arr.length) {
				int len=read(arr,off,arr.length-off);
				if (len<=0) {
					break;
				}
				off+=len;
			}
			ret+=off;
		}
		return ret;
	}

	public int read(byte buf[], int off, int len) throws IOException {
		if (closed) {
			throw new IOException("Stream is closed");
		}
		int done=0;
			if (len<=0) {
				return done;
			}
		while (true) {
				if (bufferedCount>0 && len>0) {
					int index=writeIndex-bufferedCount;
					int srclen;
					if (index>=0) {      // Only one arraycopy necessary
						srclen=bufferedCount;
					} else {
						// Replay wraps: the tail of the array is copied first and the loop copies
						// the rest from slot 0.
						srclen=-index;
						index+=buffer.length;
					}
					int liveCount=(len < srclen) ? len : srclen;
					System.arraycopy(buffer,index,buf,off,liveCount);
					off+=liveCount;
					done+=liveCount;
					len-=liveCount;
					bufferedCount-=liveCount;
					continue;
				}
			if (len>0) {
				int result=source.read(buf,off,len);
					if (result<0) {
						// At end of source, bytes already replayed are returned; -1 only when
						// nothing was read.
						return done!=0 ? done : -1;
					}
				done+=result;
					position+=result;
					// Only the last buffer.length bytes can be kept, so they fill the whole array.
					if (result>=buffer.length) {  // Result at least as long as the buffer:
												  // all of the buffer gets overwritten.
						System.arraycopy(buf,off+result-buffer.length,buffer,0,buffer.length);
						writeIndex=0; 
						break;
					}
					if (result<buffer.length-writeIndex) {   // result fits in one chunk
						System.arraycopy(buf,off,buffer,writeIndex,result);
						writeIndex+=result;
						break;
					}
				final int firstChunk=buffer.length-writeIndex;
				System.arraycopy(buf,off,buffer,writeIndex,firstChunk);
				System.arraycopy(buf,off+firstChunk,buffer,0,result-firstChunk);
				writeIndex=result-firstChunk;
			}
			break;
		}
		return done;
	}

	public long tell() {
		return position-bufferedCount;
	}

	public void seek(long pos) throws IOException {
		if (closed) {
			throw new IOException("Stream is closed");
		}
			if (pos<0) {
				throw new IllegalArgumentException(Long.toString(pos));
			}
		final long seek=pos-tell();
		
		// A backward seek grows bufferedCount, which may not exceed the buffer size.
		if (seek<=bufferedCount) {
			bufferedCount-=seek;
			if (bufferedCount>buffer.length) {
				throw new IOException("Seek of -"+(position-pos)+
					" outruns buffer "+buffer.length);
			}
			return;
		}
		long amount=(seek-bufferedCount);
		bufferedCount=0;
		// Skips leave the last buffer.length bytes to be read, so they get recorded for later
		// backward seeks; a zero-length skip stops the loop.
		while (amount>buffer.length) {  // Take some risks and try a few big skips
			long len=source.skip(amount-buffer.length);
				if (len==0) {
					break;
				}
			amount-=len;
			position+=len;
		}
		if (amount>buffer.length) {
			throw new EOFException("Unable to skip");
		}
		long remp;
		// The remaining bytes go through read so they land in the buffer; an early end of data
		// stops quietly.
		if ((remp=amount)>0) {
			byte[] arr=new byte[(int)amount];
			int off=0;
			while (true) {
				int len;
					if (remp<=0) {
						break;
					}
					len=(((int)remp)<arr.length) ? (int)remp : arr.length;
				len=read(arr,0,len);
				if (len < 0) break;
				remp-=len;
			}
		}
	}

	public void close() throws IOException {
		closed=true;
		source.close();
	}

	public int available() throws IOException {
		return source.available()+bufferedCount;
	}
}
