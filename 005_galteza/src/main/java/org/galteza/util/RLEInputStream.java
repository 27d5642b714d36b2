/*
 * Decodes run-length data: a length byte of 0 to 127 is followed by that many plus one literal
 * bytes, 129 to 255 by one byte repeated 257 minus length times, and 128 ends the data.
 * runRemaining holds the header state, and -1 means a new header must be read.
 */
package org.galteza.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Implementation of the PDF run-length algorithm.
 */
public class RLEInputStream extends InputStream implements ResettableFilterInputStream {

	private InputStream source;
	private int runRemaining,runValue;

	/** 
	 * Create a new RLEInputStream
	 */
	public RLEInputStream(InputStream source) {
		this.source=source;
		this.runRemaining=-1;
	}

	public void reset(InputStream source) {
		this.source=source;
		this.runRemaining=-1;
	}

	private int readHeader() throws IOException {
		runRemaining=source.read();
		if (runRemaining<0 || runRemaining==128)
			return -1;
		if (runRemaining>128) {
			if ((runValue=source.read())<0) {
				return -1;
			}
		}
		return 0;
	}

	public int read() throws IOException {
		if (runRemaining==128 || (runRemaining<0 && readHeader()<0)) {
			return -1;
		}
		// A repeat run counts up from its header byte; e.g. header 254 yields three copies before
		// reaching 257.
		if (runRemaining>128) {
			if (runRemaining++==256) {
				runRemaining=-1;
			}
		} else {
			if (runRemaining-->=0) {
				runValue=source.read();
			}
		}
		return runValue;
	}

	public int read(byte[] buf, int off, int len) throws IOException {
		if (runRemaining==128 || (runRemaining<0 && readHeader()<0)) {
			return -1;
		}
		int ret;
		if (runRemaining>128) {
			ret=Math.min(len,257-runRemaining);
				Arrays.fill(buf,off,off+ret,(byte)runValue);
				runRemaining+=ret;
				if (runRemaining==257) {
					runRemaining=-1;
				}
		} else {
			// Literal runs count down, so at most runRemaining+1 bytes remain.
			len=Math.min(len,runRemaining+1);
			ret=source.read(buf,off,len);
			runRemaining-=ret;
		}
		return ret;
	}

	public void close() throws IOException {
		runValue=-1;
		runRemaining=-1;
		source.close();
	}
}
