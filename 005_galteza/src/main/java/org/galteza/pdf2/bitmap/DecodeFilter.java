package org.galteza.pdf2.bitmap;

import java.io.IOException;

/**
 * Applies a Decode array to the sample values of a
 * <code>PixelSource</code>.
 */
public class DecodeFilter extends BitmapFilter {
    private final int[][] lookup;
    private final int srcRowStride, rowLength;
    private int pos;
    private int rowPos;

    /**
     * Apply a transform to the PixelSource which
     * returns, if possible, &lt;minValue&gt;-&lt;maxValue&gt; for
     * sample values of 0-&lt;maxSample&gt;, or the source itself
     * if the transform changes nothing
     */
    public static PixelSource decode(PixelSource source, float[] decode) {
        DecodeFilter f = new DecodeFilter(source, decode);
        // pos is set to -1 when the decode table changes nothing.
        return f.pos<0 ? source : f;
    }

    private DecodeFilter(PixelSource source, float[] decode) {
        super(source);

        // There must be one min/max pair per component.
        if (decode.length != source.getNumComponents()*2) {
            throw new IllegalArgumentException("decode length="+decode.length+" not "+source.getNumComponents()*2+" in "+source);
        }
        srcRowStride = getRowStride();
        int bpc = source.getBitsPerComponent();
        int numc = source.getNumComponents();
        int maxSample = ((1<<bpc)-1);
        // For indexed data, decode values are in index units, so they are scaled by the largest
        // index. Direct data uses 0 to 1.
        float maxSrcIndex = source.isIndexed() ? ((1<<bpc)-1) : 1f;
        int[][] valueTable = new int[numc][maxSample+1];
        for (int j=0;j<numc;j++) {
            float imin = decode[j*2]/maxSrcIndex;
            float imax = decode[j*2+1]/maxSrcIndex;
            for (int i=0;i<=maxSample;i++) {
                // The result is clamped to 0..1 and then scaled back. For example, 8 bits with
                // decode [1,0] maps 0 to 255 and 255 to 0.
                valueTable[j][i] = Math.round(Math.max(0,Math.min(1,imin+(imax-imin)*(i/(float)maxSample)))*(maxSample));
            }
        }
        /*
         * A distinct problem we have here is with 8 or less bit samples where one sample
         * covers multiple pixels, eg 4 bpc 4 samples means each sample covers two pixels.
         * We can't leave this as a two byte array so we compromise and "join" pixels together
         * so they no longer represent a single byte. If the pixel is one sample, there's no
         * join but a 4x4 samples CMYK is not only joinined but the lookup values combined.
         */
        int components = 1;
        while ((components*bpc*numc % 8)!=0) ++components;
        // The smallest group of pixels that fills whole bytes. 1 bpc with 1 component needs 8
        // pixels in 1 byte; 2 bpc with 3 components needs 4 pixels in 3 bytes.
        rowLength = components*bpc*numc/8;

        lookup = new int[256][rowLength];
        for (int i=0;i<256;i++) {
            // Quick look up table for sample values to decoded values
            // We ignore any "remainder"  bytes, eg if pixels are 5 bits, then values 32-255 will never occur
            for (int k=0,m=0;k<components*bpc*numc;k+=bpc) {
                // Takes the bpc-bit field at bit k of its byte, most significant first. With 4
                // bpc, k=0 is the high nibble.
                int value = (i >> ((8-k-bpc)&7)) & maxSample;
                lookup[i][k>>3] = (lookup[i][k>>3] << bpc) + valueTable[m][value];
                // Cycles through the components, because fields alternate by component across the
                // group.
                m=(m+1)%numc;
            }
        }
        /* Optimisation - no point looking up and replacing 0 with 0 or 255 with 255 */
        boolean diff=false; 
        // The filter is a no-op only if every byte at every group position maps to itself.
        for (int i=0;i<256 && !diff;i++) {
            for (int j=0;j<rowLength && !diff;j++) {
                diff |= lookup[i][j] != i;
            }
        }
        if (!diff) {
            pos = -1;
        }
    }

    public int read() throws IOException {
        int c = source.read();
        if (c>=0) {
            // pos is the byte's position within its group, which selects the matching component
            // layout.
            c = lookup[c][pos++];
            if (pos == rowLength) {
                pos = 0;
            }
            // Each row starts at a byte boundary, so the group restarts with every row.
            if (++rowPos == srcRowStride) {
                rowPos = 0;
                pos = 0;
            }
        }
        return c;
    }

    public long skip(long n) throws IOException {
        long skipped = source.skip(n);
        if (skipped > 0) {
            rowPos = (int)((rowPos + skipped) % srcRowStride);
            pos = rowPos % rowLength;
        }
        return skipped;
    }

    public String toString() {
        return "[Decode="+super.toString()+"]";
    }
}
