package org.galteza.util;

import java.awt.Color;
import java.awt.Paint;

/**
 * Makes any paint shadable: a {@link ShadablePaint} is returned as it is, a Color is shaded by
 * scaling its components, and any other paint is left unshaded.
 */
public final class ShadablePaintFactory {
    private ShadablePaintFactory() { }

    public static ShadablePaint getInstance(Paint p) {
        if (p instanceof ShadablePaint) return (ShadablePaint)p;
        return new ColorShade(p);
    }

    private static final class ColorShade implements ShadablePaint {
        private final Paint paint;

        ColorShade(Paint paint) {
            this.paint = paint;
        }

        public Paint getShaded(float rs, float gs, float bs) {
            if (!(paint instanceof Color)) return paint;
            Color c = (Color)paint;
            return new Color(Math.min(255, Math.round(c.getRed() * rs)), Math.min(255, Math.round(c.getGreen() * gs)), Math.min(255, Math.round(c.getBlue() * bs)), c.getAlpha());
        }
    }
}
