/*
 * Halves a PixelSource's width and height by averaging 2x2 blocks of 8-bit samples, after
 * deindexing and converting bit depth where needed. fillBuffer reads two source rows into inBuf
 * and writes one averaged row into outBuf. read, read(byte[]) and skip then serve bytes from
 * outBuf and call fillBuffer again whenever outPos reaches outRowSize. When the width is odd, the
 * last column is averaged only vertically. When a lone final row is left, it is averaged only
 * horizontally.
 */
package org.galteza.pdf2.bitmap;

import java.io.IOException;

/**
 * Converts a PixelSource to a new PixelSource
 * exactly half the width and height, as a bilinear
 * interpolation of its source.
 */
public class BiLinearScaler extends BitmapFilter {
    /**
     * rowStride is the source row size in bytes, outRowSize the output row size, and lastRowOffset
     * the byte offset where paired-pixel averaging stops.
     */
    private final int rowStride, lastRowOffset, outRowSize, bytesPerPixel;
    private final byte[] inBuf, outBuf;
    private int outPos;
    // true if the width is odd, so the last pixel of each row has no partner
    private final boolean hasAlpha;

    /**
     * Return a PixelSource half the width and height of the source
     */
    public static PixelSource downsample(PixelSource source) {
        if (source.isIndexed()) {
            source = DeIndexer.deindex(source);
        }
        if (source.getBitsPerComponent()!=8) {
            source = BitDepthConverter.convert(source);
        }
        return new BiLinearScaler(source);
    }

    private BiLinearScaler(PixelSource source) {
        super(source);
        bytesPerPixel = source.getNumComponents();
        hasAlpha = (source.getWidth()&1)==1;
        rowStride = source.getRowStride();
        // Rounds half the pixel count up. For example, 5 pixels at 3 bytes each gives a stride of
        // 15 and ((5+1)/2)*3 = 9 output bytes.
        outRowSize = ((((source.getRowStride() / bytesPerPixel) + 1) / 2) * bytesPerPixel);
        // Covers pixel pairs only. Width 5 with 3 bytes per pixel gives (4-1)*3 = 9, so the loops
        // stop after pixels 0 to 3. The trailing pixel starts at byte 12.
        lastRowOffset = (((source.getWidth()&0xFFFFFFFE)-1)*bytesPerPixel);

        inBuf = new byte[rowStride*2];
        outBuf = new byte[outRowSize];
        // Starting full forces the first read to call fillBuffer.
        outPos = outBuf.length;
    }

    public int getWidth() {
        // Rounds up, so a width of 5 gives 3.
        return (source.getWidth()+1)/2;
    }

    public int getHeight() {
        return (source.getHeight()+1)/2;
    }

    private boolean fillBuffer() throws IOException {
        int c, pos=0;
        while (pos<inBuf.length && (c=source.read(inBuf,pos,inBuf.length-pos))>=0) {
            pos+=c;
        }
        // Less than one full source row means the source has ended.
        if (pos<rowStride) {
            return false;
        } else if (pos<rowStride*2) {
            int i=0,j=0;
            // Steps through one component at a time. After the last component of each pixel it
            // jumps over the partner pixel. With 3 bytes per pixel, i runs 0 to 2, then 6 to 8,
            // then exits at 12.
            while (i<lastRowOffset) {
                outBuf[j++]=(byte)(((inBuf[i]&0xFF)+(inBuf[i+bytesPerPixel]&0xFF))>>1);
                if ((++i)%bytesPerPixel==0) {
                    i+=bytesPerPixel;}
            }
            if (hasAlpha) {
                while (i<rowStride) {
                    outBuf[j++]=inBuf[i++];
                }
            }
        } else {
            // This local outPos hides the field, which is reset after the branch.
            int outPos = 0;
            int inPos = 0;
            int rowOffsetNext = rowStride+bytesPerPixel;
            while (inPos<lastRowOffset) {
                // Sums the pixel, its right neighbour and the two pixels directly below them, then
                // divides by 4.
                outBuf[outPos++] = (byte)((
                    (inBuf[inPos]&0xFF)
                    +(inBuf[inPos+bytesPerPixel]&0xFF)
                    +(inBuf[inPos+rowStride]&0xFF)
                    +(inBuf[inPos+rowOffsetNext]&0xFF)
                )>>2);
                if ((++inPos)%bytesPerPixel==0) {
                    inPos+=bytesPerPixel;}
            }
            if (hasAlpha) {
                while (inPos<rowStride) {
                    // The final odd column has no right neighbour, so it is averaged only with the
                    // pixel below.
                    outBuf[outPos++] = (byte)((
                        (inBuf[inPos]&0xFF)
                        +(inBuf[inPos++ + rowStride]&0xFF)
                    )>>1); 
                }
            }
        }
        outPos = 0;
        return true;
    }

    public int read() throws IOException {
        if (outPos==outRowSize && !fillBuffer()) {
            return -1;
        } else {
            return outBuf[outPos++] & 0xFF;
        }
    }

    public int read(byte b[], int off, int len) throws IOException {
        if (len==0) { throw new Error(); }
        if (outPos==outRowSize && !fillBuffer()) {
            return -1;
        } else {
            // Returns no more than the rest of the current output row.
            int c = Math.min(len,outRowSize-outPos);
            System.arraycopy(outBuf,outPos,b,off,c);
            outPos+=c;
            return c;
        }
    }

    public long skip(long n) throws IOException {
        if (n<0) { return 0; }
        if (outPos!=outRowSize) {
            n = Math.min(n,(outRowSize-outPos));
            outPos+=n;
            return n;
        } else if (n>outRowSize) {
            long pos=rowStride*2;
            while (pos>0) {
                long c=source.skip(pos);
                if (c<=0) { break; }
                pos-=c;
            }
            return pos>rowStride ? 0 : outRowSize;
        } else {
            return super.skip(n);
        }
    }

    public String toString() {
        return "[BiLinear("+source.toString()+")="+super.toString()+"]";
    }
}
