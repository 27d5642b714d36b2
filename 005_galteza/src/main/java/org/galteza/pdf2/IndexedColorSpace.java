/*
 * A one-component palette colour space. The constructor runs each of the 256 possible indices
 * through the alternate space once and stores float RGB, float CIEXYZ and 0..255 integer RGB
 * results. Every conversion after that is a table lookup. The float methods take a 0..1 component,
 * while the IntColorConverter method takes the raw index.
 */
package org.galteza.pdf2;

import java.awt.color.ColorSpace;
import java.util.Arrays;
import org.galteza.pdf2.bitmap.IntColorConverter;

class IndexedColorSpace extends ColorSpace implements IntColorConverter {
    private final ColorSpace alternate;
    private final int entryCount;
    private final byte[] lookup;
    private final int[][] rgbBytes;
    private final float[][] rgbTable;
    private final float[][] xyzTable;

    IndexedColorSpace(ColorSpace alternate,int entryCount, byte[] lookup) {
        super(6, 1); // TYPE_GRAY, 1 component 
        this.alternate = alternate;
        this.entryCount = entryCount;
        this.lookup = lookup;

        int ncomps = alternate.getNumComponents();
        rgbTable = new float[256][];
        xyzTable = new float[256][];
        rgbBytes = new int[256][];
        float[] comps = new float[ncomps];
        for (int i=0;i<256;i++) {
            // An index at or past entryCount keeps the comps left from the previous index, or
            // zeros when entryCount is 0, so such indices still map to a colour. Bytes missing
            // from the end of lookup read as 0. For example, with three components, index 2 reads
            // bytes 6, 7 and 8, each divided by 255.
            if (i<entryCount) {
                for (int j=0;j<ncomps;j++) {
                    int k = i*ncomps+j;
                    comps[j] = k < lookup.length ? (lookup[k]&0xff)/255f : 0;
                }
            }
            rgbTable[i] = alternate.toRGB(comps);
            xyzTable[i] = alternate.toCIEXYZ(comps);
            // Each channel is rounded to the nearest integer, so 0.5 becomes 128.
            rgbBytes[i] = new int[] {
                (int)(rgbTable[i][0]*255+.5f),
                (int)(rgbTable[i][1]*255+.5f),
                (int)(rgbTable[i][2]*255+.5f)
            };
        }
    }

    public float[] toRGB(float[] src) {
        // A component of 0.5 gives index round(127.5) = 128. The shared table row is returned
        // itself, so a caller that changes it changes the table.
        return rgbTable[(int)(src[0]*255+.5f)];
    }

    public float[] toCIEXYZ(float[] src) {
        return xyzTable[(int)(src[0]*255+.5f)];
    }

    public int[] toRGB(int[] src,int[] dest) {
        if (dest==null)
            dest=new int[3];
        // Here src[0] is the raw palette index, 0..255, with no scaling.
        System.arraycopy(rgbBytes[src[0]],0,dest,0,3);
        return dest;
    }

    public float[] fromRGB(float[] src) {
        throw new UnsupportedOperationException("Can't convert from RGB to Indexed");
    }

    public float[] fromCIEXYZ(float[] src) {
        throw new UnsupportedOperationException("Can't convert from CIEXYZ to Indexed");
    }

    byte[] getLookup() {
        return lookup;
    }

    int getEntryCount() {
        return entryCount;
    }

    ColorSpace getAlternate() {
        return alternate;
    }

    public boolean equals(Object o) {
        return o==this || (o instanceof IndexedColorSpace && ((IndexedColorSpace)o).alternate.equals(alternate) && Arrays.equals(((IndexedColorSpace)o).lookup,lookup));
    }

    public int hashCode() {
        int hc = alternate.hashCode();
        for (int i=0;i<lookup.length;i++) {
            // Each byte is shifted by 0, 8, 16 or 24 bits in turn. Negative bytes sign-extend
            // before the shift.
            hc ^= lookup[i] << (i&3)*8;
        }
        return hc;
    }
}
