package org.galteza.pdf2;

import java.awt.color.ColorSpace;
import java.util.Arrays;

/**
 * Colour arithmetic: 3x3 matrices stored row by row, applied to row vectors (v x M), Bradford
 * chromatic adaptation, and conversion between CIE XYZ (relative to D50) and sRGB.
 */
final class ColorMath {

    /** The D50 white point, which the XYZ values of the library are relative to */
    static final float[] referenceWhite = { 0.9642f, 1f, 0.8249f };

    private static final float[] BRADFORD = { 0.8951f, -0.7502f, 0.0389f, 0.2664f, 1.7135f, -0.0685f, -0.1614f, 0.0367f, 1.0296f };
    private static final float[] BRADFORD_INVERSE = { 0.9869929f, 0.4323053f, -0.0085287f, -0.1470543f, 0.5183603f, 0.0400428f, 0.1599627f, 0.0492912f, 0.9684867f };

    private ColorMath() { }

    /** A row vector times a matrix, or a matrix times a matrix */
    static float[] multiply(float[] a, float[] m) {
        if (a.length == 3) return transform(a, m);
        float[] r = new float[9];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                r[i * 3 + j] = a[i * 3] * m[j] + a[i * 3 + 1] * m[3 + j] + a[i * 3 + 2] * m[6 + j];
            }
        }
        return r;
    }

    /** A row vector times a matrix */
    static float[] transform(float[] v, float[] m) {
        return new float[] {
            v[0] * m[0] + v[1] * m[3] + v[2] * m[6],
            v[0] * m[1] + v[1] * m[4] + v[2] * m[7],
            v[0] * m[2] + v[1] * m[5] + v[2] * m[8]
        };
    }

    /** The Bradford matrix that adapts XYZ colours from one white point to another */
    static float[] adaptationMatrix(float[] from, float[] to) {
        float[] s = transform(from, BRADFORD), d = transform(to, BRADFORD);
        float[] scale = { d[0] / s[0], 0, 0, 0, d[1] / s[1], 0, 0, 0, d[2] / s[2] };
        return multiply(multiply(BRADFORD, scale), BRADFORD_INVERSE);
    }

    static float[] xyzToRGB(float[] xyz) {
        return ColorSpace.getInstance(ColorSpace.CS_sRGB).fromCIEXYZ(xyz);
    }

    static float[] rgbToXYZ(float[] rgb) {
        return ColorSpace.getInstance(ColorSpace.CS_sRGB).toCIEXYZ(rgb);
    }

    static boolean arrayEquals(float[] a, float[] b) {
        return Arrays.equals(a, b);
    }

    static int arrayHashCode(float[] a) {
        return Arrays.hashCode(a);
    }

    static int arrayHash(float[] a) {
        return arrayHashCode(a);
    }
}
