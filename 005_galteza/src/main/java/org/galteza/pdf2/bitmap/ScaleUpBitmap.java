/*
 * Enlarges an 8-bit PixelSource by repeating pixels and rows, streaming the result one sample at a
 * time. Two BitSets built in the constructor drive read: horizontal marks output columns where the
 * read position steps to the next input pixel, and vertical marks output rows where a fresh input
 * row is loaded into rowbuf, other rows replaying the buffered one.
 */
package org.galteza.pdf2.bitmap;

import java.io.IOException;
import java.util.BitSet;

/**
 * A PixelSource that enlarges another PixelSource by repeating rows and pixels.
 */
public class ScaleUpBitmap extends BitmapFilter {

    /**
     * Other bit depths go through BitDepthConverter first, so read can treat each rowbuf byte as
     * one sample.
     */
    public static PixelSource create(PixelSource src, int newx, int newy) {
        if (src.getBitsPerComponent() != 8) 
            src = BitDepthConverter.convert(src);
        return new ScaleUpBitmap(src, newx, newy);
    }
   
    private BitSet horizontal, vertical;
    private byte[] rowbuf;
    private int ix, rowspan, comp, numc, ox, y, outwidth, outheight;
    
    private ScaleUpBitmap(PixelSource src, int newx, int newy) {
        super(src);
        if (!(newy >= src.getHeight() && newx >= src.getWidth()))
            throw new IllegalArgumentException("scalex or scaley < 1");

        horizontal = new BitSet(newx);
        vertical = new BitSet(newy);

        // Marks the rounded start of each input pixel; scaling width 2 to 5 gives inc 2.5 and sets
        // bits 0 and 3.
        double inc = newx / (double) src.getWidth();
        for (double d = 0f; d < newx; d += inc)
            horizontal.set((int)(d + 0.5f));
        inc = newy / (double) src.getHeight();

        for (double d = 0f; d < newy; d += inc)
            vertical.set((int)(d + 0.5f));

        // Corrections to fix any rounding problems
        int here = horizontal.cardinality();
        // horizontal must end with width+1 set bits including bit newx; in the example adding bit
        // 5 reaches 3. Otherwise the loop sets the next clear bit, or clears the next set bit,
        // after i until the count matches.
        int target = src.getWidth() + 1;
        if (!horizontal.get(newx)) {
            horizontal.set(newx);
            here++;
        }
        int i = 0;
        while (here != target) {
            if (here < target)
                i = horizontal.nextClearBit(i + 1);
            else
                i = horizontal.nextSetBit(i + 1);
            horizontal.flip(i);
            here += here < target ? 1 : -1;
        }

        this.outwidth = newx;
        this.outheight = newy;
        numc = src.getNumComponents();
        rowspan = src.getRowStride();
        rowbuf = new byte[rowspan];
        // With ix at rowspan and y at -1, the first read loads output row 0.
        ix = rowspan; // read forces a "next row"
        y = -1;
    }
  
    public int getWidth() {
        return outwidth;
    }
    
    public int getHeight() {
        return outheight;
    }
    
    public int read() throws IOException {
        if (y == outheight)
            return -1;
        if (ix == rowspan) {
            if (++y == outheight) {
                return -1;
            }
            ix = ox = 0;

            // Rows whose vertical bit is clear keep the previous rowbuf; scaling height 2 to 3
            // reads rows 0 and 2 and repeats row 0 as row 1.
            if (vertical.get(y)) {
                int result = 0, off = 0;
                // Loops because one read may return fewer bytes than asked; a short row ends the
                // output for good.
                while (off < rowspan && (result = source.read(rowbuf, off, rowspan - off)) >= 0) {
                    off += result;
                }
                if (off < rowspan) {
                    ix = rowspan;
                    y = outheight;
                    return -1; // EOF reached or error
                }
            }
        }
        else if (ix > rowspan)
            throw new Error("ix="+ix+" rowspan="+rowspan+" comp="+comp+" numc="+numc+" y="+y+" outheight="+outheight+" horizontal="+horizontal);
        int result = rowbuf[ix+comp] & 0xff;
        comp++;
        if (comp == numc) {
            comp = 0;
            // With bits 0, 3 and 5, input pixel 0 is emitted three times and pixel 1 twice, after
            // which ix reaches rowspan and the next read starts a new row.
            if (horizontal.get(++ox)) {
                ix += numc;
            }
            if (ox > outwidth) {
                throw new Error("ix="+ix+" rowspan="+rowspan+" comp="+comp+" numc="+numc+" ox="+ox+" y="+y+" outwidth="+outwidth+" outheight="+outheight+" horizontal="+horizontal);
            }
        }
        return result;
    }

    public String toString() {
        return "[ScaleUp("+source.toString()+")="+super.toString()+"]";
    }

}
