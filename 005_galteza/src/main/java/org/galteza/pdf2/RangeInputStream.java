/*
 * Reads an underlying stream forward, returning only the bytes inside a list of (offset, length)
 * ranges. The gaps are skipped, or with zeroFill also delivered as zero bytes. Both read methods
 * call nextRange when the current range is used up and no zeros are pending, and position tracks
 * the absolute offset in the source.
 */
package org.galteza.pdf2;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

class RangeInputStream extends InputStream {

    private final InputStream source;
    private final long[] ranges;
    private final boolean zeroFill;

    private int rangeIndex;
    private long position;
    private long rangeEnd;
    private int zeroRemaining;

    /**
     * Returns an InputStream that produces data only from the given subranges, positioned at the start of the stream.
     * Regions are given as an array of <code>longs</code>, organised alternately as <code>(offset, length)</code>.
     * The underlying inputstream must be positioned at offset 0 when this constructor is called.
     */
    RangeInputStream(InputStream source, long[] ranges, boolean zeroFill) {
        this.source = source;
        this.ranges = ranges;
        this.zeroFill = zeroFill;
        // Starts at -2 so the first nextRange moves to index 0. Position and rangeEnd both start
        // at 0, so the first read always loads a range.
        rangeIndex = -2;
    }

    public int read() throws IOException {
        if (position == rangeEnd && (zeroRemaining == 0 && nextRange() == false))
            return -1;
        if (zeroRemaining > 0) {
            zeroRemaining--;
            return 0;
        } else {
            int b = source.read();
            if (b >= 0)
                position++;
            return b;
        }     
    }
    
    public int read(byte[] s) throws IOException {
        return read(s, 0, s.length);
    }
    
    public int read(byte[] s, int offset, int max) throws IOException {
        if (position == rangeEnd && (zeroRemaining == 0 && nextRange() == false))
            return -1;
        if (zeroRemaining > 0) {
            max = Math.min(zeroRemaining, max);
            for (int i=0;i<max;i++) {
                s[offset+i] = 0;
            }
            zeroRemaining -= max;
            return max;
        } else {
            // Caps the read at the range end, so one call never returns bytes from the following
            // gap.
            max = (int)Math.min(max, rangeEnd - position);
            int i = source.read(s, offset, max);
            if (i >= 0)
                position += i;
            return i;
        }
    }
    
    /**
     * With ranges {0,10,20,5} and zeroFill, a reader gets bytes 0-9, then 10 zeros, then bytes
     * 20-24. The source is skipped past the gap at once, before the zeros are handed out.
     */
    private boolean nextRange() throws IOException {
        if ((rangeIndex += 2) >= ranges.length)
            return false;
        long off = ranges[rangeIndex];
        rangeEnd = off + ranges[rangeIndex+1];
        long toskip = off - this.position;
        if (zeroFill) {
            zeroRemaining = (int)toskip;
        }
        while (toskip > 0) {
            long skipped = this.source.skip(toskip);
            if (skipped <= 0)
                break;
            toskip -= skipped;
            this.position += skipped;
        }
        // A source that ends before the next offset raises EOFException.
        if (toskip > 0)
            throw new EOFException();
        return true;
    }        
}
