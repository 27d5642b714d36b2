package org.galteza.util;

import java.awt.image.IndexColorModel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reduces an image to a palette of at most a given number of colours: the colours, cut to a
 * given number of bits a component, are counted, and the most frequent kept; every pixel is
 * then mapped to the nearest one. Pixels are read once, in order, through {@link #getPixel}.
 */
public abstract class Quantizer {

    private final int width, height, depth, colors;
    private IndexColorModel model;
    private byte[] indexes;

    protected Quantizer(int width, int height, int depth, int colors) {
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.colors = colors;
    }

    /** Read the components (up to 4, 0-255) of the pixel at x,y into c */
    protected abstract void getPixel(int x, int y, int[] c);

    /** Run the quantization; after it, {@link #getColorModel} and {@link #getIndexes} hold the result */
    public void quantize() {
        int[] pixels = new int[width * height];
        int[] c = new int[4];
        Map<Integer,int[]> counts = new HashMap<Integer,int[]>();
        int shift = 8 - depth;
        for (int y = 0, i = 0; y < height; y++) {
            for (int x = 0; x < width; x++, i++) {
                c[0] = c[1] = c[2] = c[3] = 0;
                getPixel(x, y, c);
                int rgb = ((c[0] >> shift) << 16) | ((c[1] >> shift) << 8) | (c[2] >> shift);
                pixels[i] = rgb;
                int[] n = counts.get(rgb);
                if (n == null) counts.put(rgb, n = new int[1]);
                n[0]++;
            }
        }
        List<Map.Entry<Integer,int[]>> all = new ArrayList<Map.Entry<Integer,int[]>>(counts.entrySet());
        Collections.sort(all, (a, b) -> b.getValue()[0] - a.getValue()[0]);
        int size = Math.max(1, Math.min(colors, all.size()));
        byte[] r = new byte[size], g = new byte[size], b = new byte[size];
        int[] palette = new int[size];
        for (int i = 0; i < size; i++) {
            palette[i] = all.get(i).getKey();
            r[i] = (byte)(((palette[i] >> 16) & 0xff) << shift);
            g[i] = (byte)(((palette[i] >> 8) & 0xff) << shift);
            b[i] = (byte)((palette[i] & 0xff) << shift);
        }
        model = new IndexColorModel(8, size, r, g, b);
        indexes = new byte[pixels.length];
        Map<Integer,Integer> nearest = new HashMap<Integer,Integer>();
        for (int i = 0; i < pixels.length; i++) {
            Integer k = nearest.get(pixels[i]);
            if (k == null) {
                int best = 0;
                long bestd = Long.MAX_VALUE;
                for (int j = 0; j < size; j++) {
                    long dr = ((pixels[i] >> 16) & 0xff) - ((palette[j] >> 16) & 0xff), dg = ((pixels[i] >> 8) & 0xff) - ((palette[j] >> 8) & 0xff), db = (pixels[i] & 0xff) - (palette[j] & 0xff);
                    long d = dr * dr + dg * dg + db * db;
                    if (d < bestd) { bestd = d; best = j; }
                }
                nearest.put(pixels[i], k = best);
            }
            indexes[i] = (byte)k.intValue();
        }
    }

    public IndexColorModel getColorModel() { return model; }

    public byte[] getIndexes() { return indexes; }
}
