/*
 * Builds a PDF shading pattern (PatternType 2) whose axial shading runs linearly from the
 * GradientPaint's first colour at its first point to its second colour at its second point.
 * getInstance looks the paint up in a shared weak cache and only builds a pattern on a miss, so
 * each use of the same paint shares one object. The constructor fills the whole dictionary tree at
 * once and marks it dirty.
 */
package org.galteza.pdf2;

import java.awt.Color;
import java.awt.GradientPaint;
import java.util.WeakHashMap;

/**
 * Pattern dictionary with an axial shading between the two colours of a
 * GradientPaint. Instances are cached per GradientPaint.
 */
final class GradientPattern extends org.galteza.pdf2.TypedDictionary {
    
    /**
     * Keys are GradientPaint objects held weakly, so an entry can be dropped once its paint is
     * unreachable elsewhere; all access goes through the synchronized getInstance.
     */
    private static final WeakHashMap instances = new WeakHashMap();
    private final Color startColor, endColor;
    private final float startX, startY, endX, endY;
    
    static synchronized GradientPattern getInstance(GradientPaint paint) {
        GradientPattern pattern = (GradientPattern)instances.get(paint);
        if (pattern == null) {
            pattern = new GradientPattern(paint);
            instances.put(paint, pattern);
        }
        return pattern;
    }
    
    private GradientPattern(GradientPaint paint) {
        super("Pattern");
        startColor = paint.getColor1();
        endColor = paint.getColor2();
        startX = (float)paint.getPoint1().getX();
        startY = (float)paint.getPoint1().getY();
        endX = (float)paint.getPoint2().getX();
        endY = (float)paint.getPoint2().getY();

        // Extend true at both ends paints the end colours beyond the two points instead of leaving
        // that area unpainted.
        PDFArray extend = new PDFArray(2);
        extend.add(PDFBoolean.TRUE);
        extend.add(PDFBoolean.TRUE);

        // Function type 2 with Domain [0 1] and exponent N 1 interpolates linearly: at t = 0.5
        // each component lies halfway between C0 and C1.
        TypedDictionary function = new TypedDictionary();
        function.put("FunctionType", PDFNumberFactory.fromInt(2));
        PDFArray domain = new PDFArray(2);
        domain.add(PDFNumberFactory.fromInt(0));
        domain.add(PDFNumberFactory.fromInt(1));
        function.put("Domain", domain);
        function.put("N", PDFNumberFactory.fromInt(1));
        function.put("C0", colorArray(startColor));
        function.put("C1", colorArray(endColor));

        TypedDictionary shading = new TypedDictionary();
        shading.put("ShadingType", PDFNumberFactory.fromInt(2));
        shading.put("Coords", new PDFArray(startX, startY, endX, endY));
        shading.put("Extend", extend);
        shading.put("Function", function);
        // Only the start colour's space is used, so the components in C1 are read in that same
        // space.
        shading.put("ColorSpace", PDFColorSpace.fromColorSpace(startColor.getColorSpace()));

        put("PatternType", PDFNumberFactory.fromInt(2));
        put("Shading", shading);
        setDirty();
    }

    private final static PDFArray colorArray(Color c) {
        // Colours in Color.red's colour space go to the PDFArray(Color) constructor; any other
        // space yields its normalised float components, e.g. a single value for a gray colour.
        if (c.getColorSpace() == Color.red.getColorSpace())
            return new PDFArray(c);
        float[] fa = c.getColorComponents(null);
        PDFArray array = new PDFArray(fa.length);
        for (int i = 0; i < fa.length; i++)
            array.add(PDFNumberFactory.fromFloat(fa[i]));
        return array;
    }
    
    public boolean equals(Object other) {
        if (other instanceof GradientPattern) {
            GradientPattern p = (GradientPattern)other;
            return p.startX == startX && p.startY == startY && p.endX == endX && p.endY == endY
                    && p.startColor.equals(startColor) && p.endColor.equals(endColor);
        } else {
            return false;
        }
    }
    
}
