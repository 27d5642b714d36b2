/*
 * Presents an RGB PixelSource, either 8 bits per component or indexed, with its three components
 * in reverse order. For direct data, read fetches each group of three source bytes and returns
 * them last to first. For indexed data the index bytes pass through unchanged, and getSample
 * reverses the palette component instead.
 */
package org.galteza.pdf2.bitmap;

import java.awt.color.ColorSpace;
import java.io.IOException;

/**
 * Converts an RGB bitmap to an interleaved BGR bitmap.
 */
public class BgrConverter extends BitmapFilter {
    private final int[] buffer;
    private int pos;

    /**
     * Return a PixelSource presenting the RGB source as BGR
     */
    public static PixelSource toBgr(PixelSource source) {
        int type = source.getColorSpace().getType();
        // Only RGB sources are accepted, and only if they are indexed or 8 bits per component;
        // anything else throws IllegalArgumentException.
        if (type==ColorSpace.TYPE_RGB && (source.isIndexed() || source.getBitsPerComponent()==8)) {
            return new BgrConverter(source);
        } else {
            throw new IllegalArgumentException("Can't convert "+source+" to BGR");
        }
    }

    private BgrConverter(PixelSource source) {
        super(source);
        // A null buffer marks the indexed case, which read checks first.
        if (source.isIndexed()) {
            buffer = null;
        } else {
            buffer = new int[3];
            // Starting at 3 makes the first read fill the buffer.
            pos = 3;
        }
    }

    protected boolean isDirectSource() {
        return !isIndexed();
    }

    public int read() throws IOException {
        if (buffer==null) {
            return super.read();
        }
        if (pos==3) {
            buffer[0]=source.read();
            buffer[1]=source.read();
            buffer[2]=source.read();
            pos=0;
        }
        // For source bytes R, G, B the three calls return B, G, then R.
        switch(pos++) {
            case 0: return buffer[2];
            case 1: return buffer[1];
            case 2: return buffer[0];
        }
        throw new Error();
    }

    public int getSample(int elem, int comp) {
        // Component 0 maps to 2 and 2 maps to 0, so palette lookups return BGR.
        return super.getSample(elem, 2-comp);
    }

    public String toString() {
        return "[BGR("+source.toString()+")="+super.toString()+"]";
    }
}
