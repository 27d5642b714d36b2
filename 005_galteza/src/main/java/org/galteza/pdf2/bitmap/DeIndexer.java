/*
 * Expands an indexed PixelSource into 8-bit component bytes through a 256-entry table. Each table
 * entry holds the components of every pixel packed into one source byte. read walks the current
 * entry byte by byte and fetches a new source byte when the entry or the row runs out.
 * read(byte[]) and skip take whole entries at once when they are aligned to an entry boundary.
 */
package org.galteza.pdf2.bitmap;

import java.io.IOException;

/**
 * Converts a bitmap with indexed data into 8-bit
 * components, by looking up each index value with
 * getSample.
 */
public class DeIndexer extends BitmapFilter {
    private final byte[][] palette;
    private byte[] currentRow;
    /**
     * entrySize is the number of output bytes from one source byte. rowSize is the number of
     * output bytes in one row.
     */
    private final int entrySize, rowSize;
    private int entryPos, rowPos;

    /**
     * Return a PixelSource interpreting the original as
     * a 1 byte per channel image, or the original if it
     * is not indexed
     */
    public static PixelSource deindex(PixelSource source) {
        if (!source.isIndexed()) {
            return source;
        } else {
            return new DeIndexer(source);
        }
    }

    private DeIndexer(PixelSource source) {
        super(source);
        if (!source.isIndexed()) {
            throw new IllegalArgumentException("!indexed");
        }
        int numcomponents = source.getNumData(), bits = source.getBitsPerComponent();
        rowSize = source.getWidth()*numcomponents;
        // For example, at 4 bits there are 2 pixels per byte, and with 3 components entrySize is
        // 6.
        int entries = 8/bits;
        entrySize = entries*numcomponents;
        int maxIndex = source.getMaxIndex();
        palette = new byte[256][entrySize];
        for (int i=0;i<256;i++) {
            for (int j=0;j<entries;j++) {
                // j counts from the low bits. Storing at entries-j-1 puts the highest-order pixel
                // first. Byte 0x1F at 4 bits yields index 1 for the first pixel and 15 for the
                // second.
                int index = (i >> j*bits) & ((1<<bits)-1);
                // Table slots for indices not below getMaxIndex are left as zeros.
                if (index < maxIndex) {
                    for (int k=0;k<numcomponents;k++) {
                        palette[i][(entries-j-1)*numcomponents + k] = (byte)source.getSample(index,k);
                    }
                }
            }
        }
    }

    public int getBitsPerComponent() {
        return 8;
    }

    public boolean isIndexed() {
        return false;
    }

    public int read() throws IOException {
        if (currentRow==null) {
            int c = source.read();
            if (c<0) { 
                return c;
            }
            currentRow = palette[c];
        }
        int pos = currentRow[entryPos++] & 0xFF;
        // At the end of a row, any pixels still left in the current byte are padding and are
        // dropped, so the next row starts on a fresh source byte. For example, width 3 at 4 bits
        // with 3 components gives rowSize 9: one full byte gives 6 bytes, the next gives 3, then
        // the row ends.
        if (++rowPos==rowSize) {
            currentRow=null;
            entryPos=0;
            rowPos=0;
        } else if (entryPos == entrySize) {
            currentRow=null;
            entryPos=0;
        }
        return pos;
    }

    public int read(byte b[], int off, int len) throws IOException {
        if (len==0) { throw new Error(); }
        // Copies a whole entry straight from the table only at an entry boundary. The full entry
        // must also end strictly before the row end, so row-end padding is still handled byte by
        // byte.
        if (currentRow == null && rowPos + entrySize < rowSize) {
            if (len > entrySize) {
                len = entrySize;
            } else if (len < entrySize) {
                return super.read(b,off,len);
            }
            int c = source.read();
            if (c < 0) { 
                return c;
            }
            System.arraycopy(palette[c],0,b,off,len);
            rowPos += len;
            return len;
        }
        return super.read(b,off,len);
    }

    public long skip(long pos) throws IOException {
        if (pos<0) { return 0; }
        if (entryPos!=0) { return super.skip(pos); }
        // Counts whole entries within both the request and the rest of the row. For rowSize 9,
        // entrySize 6, rowPos 0 and a request of 20, the count is 1, so one source byte is skipped
        // and 6 is returned.
        long count = Math.min(pos,rowSize-rowPos)/entrySize;
        if (count==0) {
            return super.skip(pos);
        }
        long skipped = source.skip(count)*entrySize;
        rowPos += skipped;
        if (rowPos == rowSize) {
            rowPos = 0;
        }
        return skipped;
    }

    public String toString() {
        return "[DeIndex("+source.toString()+")="+super.toString()+"]";
    }
}
