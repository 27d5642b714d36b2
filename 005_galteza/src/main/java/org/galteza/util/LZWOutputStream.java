/*
 * Compresses bytes with LZW, writing variable-width codes of 9 to 12 bits through a
 * BitStreamOutputStream. Each write extends the current prefix code by one byte and looks up the
 * (byte, prefix) pair in an open-addressed hash table; on a miss it emits the prefix and gives the
 * pair the next code. The first write after construction or flush emits clear code 256, and flush
 * ends the run with code 257.
 */
package org.galteza.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A very basic OutputStream that implements the Lempel-Ziv-Welch
 * algorithm.
 */
public final class LZWOutputStream extends OutputStream {

	private BitStreamOutputStream stream;
	private int nextCode,prefix,codeSize;
	private final long[] hashKeys=new long[9001];
	private final int[] hashCodes=new int[9001];

	/**
	 * Constructs an LZWOutputStream.
	 */
	public LZWOutputStream(OutputStream out) {
		stream=new BitStreamOutputStream(out);
		codeSize=9;
		nextCode=258;
		prefix=-1;
	}

	public void write(int input) throws IOException {
   		final int b=input&0xFF;
	   		if (prefix<0) {
				clearTable();
				writeCode(256);
				prefix=b;
				return;
	   		}

		// Packs the byte above the 12-bit prefix, e.g. byte 0x41 with prefix 0x20 gives key
		// 0x41020.
		long k=(b<<12)+prefix;
		int index=(b<<5)^prefix;
			if (index>=hashKeys.length)
				index-=hashKeys.length;
        long value=hashKeys[index];
        	if (value==k) {
				prefix=hashCodes[index];
				return;
	   		}
	   	
	        // A slot holding -1 is empty; otherwise probe backwards by a fixed step, wrapping
	        // round, until the key or an empty slot turns up.
	        if (value>=0) {
				int i = (index==0) ? 1 : hashKeys.length-index;
				while (true) {
					if ((index-=i)<0) { index+=hashKeys.length; }
		            if ((value=hashKeys[index])==k) {
					    prefix=hashCodes[index];
						return;
			        }
		            if (value<0) break;
				}
			}

		writeCode(prefix); 
		prefix=b;
		hashKeys[index]=k;
		hashCodes[index]=nextCode++;
		if (nextCode==((1<<12)-2)) {
			writeCode(256);   // Clear table
		    clearTable();
		    codeSize=9;
		    nextCode=258;
		} else if (nextCode>((1<<codeSize)-1)) {
		    codeSize++;
		}
	}

	private void clearTable() {
		final int len=hashKeys.length;
        for (int i=0;i<len;i++) {
			hashKeys[i]=-1;
			hashCodes[i]=-1;
		}
	}

	public void write(byte input[]) throws IOException {
		write(input,0,input.length);
	}

	public void write(byte input[], int off, int len) throws IOException {
		
		for (int i=0; i<len; i++) {
			write(input[off+i]);
		}
	}

	private final void writeCode(int code) throws IOException {
   		stream.write(code,codeSize);
	}

    public void flush() throws IOException {
   		if (prefix>=0) {
   			writeCode(prefix);
   			writeCode(257);
   			prefix=-1;
   			codeSize=9;
   			nextCode=258;
   		}
		stream.flush();
    }

	public void close() throws IOException {
   		flush();
		stream.close();
	}
}
