package org.galteza.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * A simple implementation of the Lempel-Ziv-Welch algorithm. 
 */
public final class LZWInputStream extends ByteQueueInputStream implements ResettableFilterInputStream {

	private BitStreamInputStream stream;
    private final int clearCode,endCode,firstCode,minCodeSize,earlyChange;
    private final SparseArray table;
    private int nextCode,prevCode,firstChar,codeSize;
    private byte[] token,prevToken;
	private boolean firstRead;
	private boolean ended;
	private final boolean gifBitOrder;

    public final static byte VARIATION_NORMAL=0;
    public final static byte VARIATION_TIFF=1;
    public final static byte VARIATION_GIF=2;

	/**
	 * Create a new LZWInputStream with an initial buffer of 4k
	 *
	 * @param in the underlying source InputStream
	 * @param minCodeSize the starting code size
	 * @param variation the LZW variant used, one of the VARIATION constants
	 */
	public LZWInputStream(InputStream in, int minCodeSize, byte variation) {
		this(in,minCodeSize,variation,4096);
    } 

	/**
	 * Create a new LZWInputStream with a given initial buffer size
	 *
	 * @param in the underlying source InputStream
	 * @param minCodeSize the starting code size
	 * @param variation the LZW variant used, one of the VARIATION constants
	 * @param bufsize the initial buffer size
	 */
	public LZWInputStream(InputStream in, int minCodeSize, byte variation, int bufsize) {
		super(in,bufsize);
        this.minCodeSize=minCodeSize;
        // earlyChange is subtracted in the width test below, so TIFF data widens codes one entry
        // sooner.
        earlyChange=(variation==VARIATION_TIFF ? 2 : 1);
        // Example: minCodeSize 9 gives clearCode 256 and endCode 257; codes below clearCode stand
        // for single bytes.
        clearCode=(1<<(minCodeSize-1));
        endCode=(clearCode+1);
        firstCode=(clearCode+1);
		gifBitOrder=(variation==VARIATION_GIF);
		this.stream=new BitStreamInputStream(in,gifBitOrder);
        this.table=new SparseArray();
        stream.setBitFieldSize(minCodeSize);
        codeSize=minCodeSize;
        nextCode=resetTable();
		firstRead=true;
    }

	public void reset(InputStream in) {
		super.reset(in);
		table.clear();
		this.stream=new BitStreamInputStream(in,gifBitOrder);
        stream.setBitFieldSize(minCodeSize);
        codeSize=minCodeSize;
        nextCode=resetTable();
		firstRead=true;
		ended=false;
	}

    protected void fillQueue(int needed) throws IOException { 
	if (ended) {
		return;
	}
	// Special case to handle initial state
       if (firstRead) {
           // The first code read seeds prevCode and firstChar before the main loop.
           prevCode=firstChar=stream.readBitField();
		firstRead=false;
       }

       int code;
       // Whole tokens are pushed, so needed may go below zero; a negative code from the bit
       // reader ends the fill.
       while ((needed>0) && ((code=stream.readBitField())>=0)) {
        	if (code==endCode) {
	        	ended=true;
	        	return;
        	}
        	if (code==clearCode) {
	            codeSize=minCodeSize;
	            stream.setBitFieldSize(codeSize);
	            nextCode=resetTable();
	            if (earlyChange!=2) {
	            	continue;
	            }
	            // In the TIFF variation the code following a clear is output straight away
	            table.put(nextCode,token);
	            nextCode++;
	            int followingCode=stream.readBitField();
	            if (followingCode==endCode || followingCode<0) {
	            	ended=true;
	            	return;
	            }
	            // A code missing from the freshly reset table ends the fill without an error.
	            byte[] entry=(byte[])table.get(followingCode);
	            if (entry==null) {
	            	return;
	            }
	            push(entry,0,entry.length);
	            needed-=entry.length;
	            prevCode=followingCode;
	            firstChar=entry[0];
	            continue;         
        	}
           token=(byte[])table.get(code);
           if (table.get(prevCode)!=null) {
               prevToken=(byte[])table.get(prevCode);
           }
		    // A code not yet in the table is the one being defined now: the previous token
		    // plus the first byte of the previous output.
		    if (token==null) { 
		        if (prevToken==null) {
		            throw new IOException("Corrupt stream: Token and PrevToken both null");
		        }
		    }
	            if (token==null) {
	                token=new byte[prevToken.length+1];
	                System.arraycopy(prevToken,0,token,0,prevToken.length);
	                token[token.length-1]=(byte)firstChar;
	            }
            push(token,0,token.length);
            needed-=token.length;
            firstChar=token[0];
            // The new table entry is the previous token followed by the first byte of the current
            // output.
            if (prevToken!=null) {
                token=new byte[prevToken.length+1];
                System.arraycopy(prevToken,0,token,0,prevToken.length);
                token[token.length-1]=(byte)firstChar;
            }
	        table.put(nextCode++,token);
	        if (codeSize<12) {
	        	// Width grows to at most 12 bits; at 9 bits it widens when the table holds 511
	        	// entries, or 510 for TIFF.
	        	if (table.size()==(1<<codeSize)-earlyChange) {
		            stream.setBitFieldSize(++codeSize);
		        }
	        }
	        prevCode=code;

        }
    }

    /**
     * Refills codes 0 to clearCode-1 with their single byte and returns firstCode as the next free
     * code.
     */
    private int resetTable() {
		table.clear();
        for (int i=0; i<clearCode; i++) {
        	table.put(i,new byte[] { (byte)i });
        }
        return firstCode; 
    }
}
