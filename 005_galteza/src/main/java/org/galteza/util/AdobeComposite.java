/*
 * Brings PDF blend modes to Java 2D as a Composite. getInstance maps a mode name to Java's
 * source-over for the normal modes, to a new instance for the supported separable modes, or to
 * null. An instance's context blends each colour channel of source and destination with blend,
 * then mixes the result back into the destination by the source alpha.
 */
package org.galteza.util;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * The separable blend modes of PDF (Multiply, Screen, ...) as Java composites, for 8-bit RGB(A)
 * rasters.
 */
public final class AdobeComposite implements Composite {

    private final String mode;

    private AdobeComposite(String mode) {
        this.mode = mode;
    }

    /** The composite for a blend mode name, or null if the mode is not supported */
    public static Composite getInstance(String mode) {
        if (mode == null || mode.equals("Normal") || mode.equals("Compatible")) return AlphaComposite.SrcOver;
        switch (mode) {
            case "Multiply": case "Screen": case "Darken": case "Lighten": case "Difference": case "Exclusion": case "Overlay": case "HardLight":
                return new AdobeComposite(mode);
            default:
                return null;
        }
    }

    /**
     * Channels run 0-255: Multiply of 128 and 200 gives 25600 / 255 = 100, and Screen gives 128 +
     * 200 - 100 = 228. The default branch is HardLight, which is Overlay with the roles of s and d
     * swapped.
     */
    private int blend(int s, int d) {
        switch (mode) {
            case "Multiply": return s * d / 255;
            case "Screen": return s + d - s * d / 255;
            case "Darken": return Math.min(s, d);
            case "Lighten": return Math.max(s, d);
            case "Difference": return Math.abs(s - d);
            case "Exclusion": return s + d - 2 * s * d / 255;
            case "Overlay": return d < 128 ? 2 * s * d / 255 : 255 - 2 * (255 - s) * (255 - d) / 255;
            default: return s < 128 ? 2 * s * d / 255 : 255 - 2 * (255 - s) * (255 - d) / 255;
        }
    }

    public CompositeContext createContext(ColorModel srcModel, ColorModel dstModel, RenderingHints hints) {
        return new CompositeContext() {
            public void dispose() { }

            public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
                // Only the area that both rasters cover is composed.
                int w = Math.min(src.getWidth(), dstIn.getWidth()), h = Math.min(src.getHeight(), dstIn.getHeight());
                int[] s = new int[4], d = new int[4];
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        s = srcModel.getComponents(src.getDataElements(x, y, null), s, 0);
                        d = dstModel.getComponents(dstIn.getDataElements(x, y, null), d, 0);
                        int a = srcModel.hasAlpha() ? s[3] : 255;
                        // Weights the blended value by the source alpha: an alpha of 0 leaves the
                        // destination as it is, and 255 takes the blend. The destination's alpha
                        // component is not changed.
                        for (int i = 0; i < 3; i++) d[i] = (blend(s[i], d[i]) * a + d[i] * (255 - a)) / 255;
                        dstOut.setDataElements(x, y, dstModel.getDataElements(d, 0, null));
                    }
                }
            }
        };
    }
}
