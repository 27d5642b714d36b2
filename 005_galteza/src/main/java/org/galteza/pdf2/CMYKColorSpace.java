/*
 * Converts DeviceCMYK to and from RGB with the simple subtractive formula, and reaches CIE XYZ by
 * going through sRGB with ColorMath. One shared instance is created once and handed out by
 * getInstance.
 */
package org.galteza.pdf2;

import java.awt.color.ColorSpace;

/**
 * DeviceCMYK, converted to and from RGB by the plain formula (no ink profile).
 */
public final class CMYKColorSpace extends ColorSpace {

    private static final CMYKColorSpace INSTANCE = new CMYKColorSpace();

    private CMYKColorSpace() {
        super(TYPE_CMYK, 4);
    }

    public static ColorSpace getInstance() {
        return INSTANCE;
    }

    public float[] toRGB(float[] c) {
        float k = 1 - c[3];
        return new float[] { (1 - c[0]) * k, (1 - c[1]) * k, (1 - c[2]) * k };
    }

    public float[] fromRGB(float[] rgb) {
        // k is one minus the brightest channel, so RGB (1, 0.5, 0) gives k = 0 and CMYK (0, 0.5,
        // 1, 0).
        float k = 1 - Math.max(rgb[0], Math.max(rgb[1], rgb[2]));
        if (k >= 1) return new float[] { 0, 0, 0, 1 };
        return new float[] { (1 - rgb[0] - k) / (1 - k), (1 - rgb[1] - k) / (1 - k), (1 - rgb[2] - k) / (1 - k), k };
    }

    public float[] toCIEXYZ(float[] c) {
        return ColorMath.rgbToXYZ(toRGB(c));
    }

    public float[] fromCIEXYZ(float[] xyz) {
        return fromRGB(ColorMath.xyzToRGB(xyz));
    }
}
