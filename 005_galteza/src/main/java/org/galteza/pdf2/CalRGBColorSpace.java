/*
 * Converts colors between a calibrated RGB space and CIE XYZ, and on to RGB through ColorMath. The
 * constructor folds a white-point adaptation into the 3x3 matrix and precomputes its inverse.
 * toCIEXYZ applies gamma and then the matrix, while fromCIEXYZ applies the inverse matrix and then
 * the inverse gamma. toRGB and fromRGB chain those steps with ColorMath's XYZ conversions.
 * Equality and hashing use the white point, the adapted matrix and the gamma.
 */
package org.galteza.pdf2;

import java.awt.color.ColorSpace;

/**
 * A CalRGB color space
 * 
 * Data
 * Attribute name: WhitePoint, Gamma, Matrix
 */
final class CalRGBColorSpace extends ColorSpace {

	private final float[] whitePoint;
	private final float[] matrix;
	private final float[] gamma;
	private final float[] inverseMatrix;

	CalRGBColorSpace(float[] whiteBalance, float[] blackBalance, float[] matrix, float[] gamma) {
		super(TYPE_RGB, 3);
		this.whitePoint = whiteBalance;

		// A missing matrix becomes the identity, and a missing gamma becomes 1, meaning linear
		// components.
		if (matrix == null) {
			matrix = new float[] { 1,0,0,0,1,0,0,0,1 };
		}
		// The stored matrix already includes the adaptation from the given white point to
		// ColorMath.referenceWhite, and the inverse is taken from this adapted matrix.
		this.matrix = ColorMath.multiply(matrix, ColorMath.adaptationMatrix(whiteBalance, ColorMath.referenceWhite));
		this.gamma = (gamma == null) ? new float[]{1f,1f,1f} : gamma;
		this.inverseMatrix = invertMatrix(this.matrix);
	}

	private static float[] invertMatrix(float[] m) {
		// det holds the reciprocal of the determinant, and each entry is a cofactor times it; for
		// the identity, det is 1 and the result is the identity again.
		float det = 1f / (m[0] * (m[8]*m[4] - m[7]*m[5]) - m[3] * (m[8]*m[1] - m[7]*m[2]) + m[6] * (m[5]*m[1] - m[4]*m[2]));
		return new float[] {
			det * (m[8]*m[4] - m[7]*m[5]),
			det * -(m[8]*m[1] - m[7]*m[2]),
			det * (m[5]*m[1] - m[4]*m[2]),
			det * -(m[8]*m[3] - m[6]*m[5]),
			det * (m[8]*m[0] - m[6]*m[2]),
			det * -(m[5]*m[0] - m[3]*m[2]),
			det * (m[7]*m[3] - m[6]*m[4]),
			det * -(m[7]*m[0] - m[6]*m[1]),
			det * (m[4]*m[0] - m[3]*m[1])
		};
	}

	public String toString() {
		return "CalRGB{wp=["+whitePoint[0]+" "+whitePoint[1]+" "+whitePoint[2]+"] gamma=["+gamma[0]+" "+gamma[1]+" "+gamma[2]+"] m=["+matrix[0]+" "+matrix[1]+" "+matrix[2]+" "+matrix[3]+" "+matrix[4]+" "+matrix[5]+" "+matrix[6]+" "+matrix[7]+" "+matrix[8]+"]}";
	}

	public float[] toRGB(float[] c) {

		float[] xyz = toCIEXYZ(c);
		return ColorMath.xyzToRGB(xyz);

	}

	public float[] fromRGB(float[] rgb) {

		float[] xyz = ColorMath.rgbToXYZ(rgb);
		return fromCIEXYZ(xyz);
	}

	public float[] toCIEXYZ(float[] c) {

		// The clamping writes back into the caller's array, so the components passed in are
		// limited to 0..1 afterwards.
		if (c[0]<0) c[0]=0; else if (c[0]>1) c[0]=1;
		if (c[1]<0) c[1]=0; else if (c[1]>1) c[1]=1;
		if (c[2]<0) c[2]=0; else if (c[2]>1) c[2]=1;

		float[] xyz = new float[3];

		float pa = (float)Math.pow(c[0],gamma[0]);
		float pb = (float)Math.pow(c[1],gamma[1]);
		float pc = (float)Math.pow(c[2],gamma[2]);
		
		// Entries 0-2 are the XYZ weights of the first component, 3-5 those of the second and 6-8
		// those of the third; for example, 0.5 with gamma 2 contributes 0.25 times the first
		// column.
		xyz[0] = matrix[0] * pa + matrix[3] * pb + matrix[6] * pc;
		xyz[1] = matrix[1] * pa + matrix[4] * pb + matrix[7] * pc;
		xyz[2] = matrix[2] * pa + matrix[5] * pb + matrix[8] * pc;

		return xyz;
	}

	public float[] fromCIEXYZ(float[] xyz) {
		float bx = xyz[0];
		float by = xyz[1];
		float bz = xyz[2];

		float[] result = new float[3];

		result[0] = inverseMatrix[0] * bx + inverseMatrix[3] * by + inverseMatrix[6] * bz;
		result[1] = inverseMatrix[1] * bx + inverseMatrix[4] * by + inverseMatrix[7] * bz;
		result[2] = inverseMatrix[2] * bx + inverseMatrix[5] * by + inverseMatrix[8] * bz;

		// Negative values are raised to zero, then the inverse gamma is applied before the upper
		// clamp. For example 0.25 with gamma 2 gives 0.5.
		result[0] = (float)Math.pow(Math.max(result[0], 0f), 1f/gamma[0]);
		result[1] = (float)Math.pow(Math.max(result[1], 0f), 1f/gamma[1]);
		result[2] = (float)Math.pow(Math.max(result[2], 0f), 1f/gamma[2]);
		
		// For example, 1.21 with gamma 2 becomes 1.1 above and is clamped here to 1.
		if (result[0]<0) result[0]=0; else if (result[0]>1) result[0]=1;
		if (result[1]<0) result[1]=0; else if (result[1]>1) result[1]=1;
		if (result[2]<0) result[2]=0; else if (result[2]>1) result[2]=1;

		return result;
	}

	float[] getGamma() {
		// The getters hand out copies, so callers cannot change this space's arrays.
		float[] g = new float[gamma.length];
		System.arraycopy(gamma,0,g,0,g.length);
		return g;
	}

	float[] getMatrix() {
		float[] m = new float[matrix.length];
		System.arraycopy(matrix,0,m,0,m.length);
		return m;
	}

	float[] getWhitePoint() {
		float[] w = new float[whitePoint.length];
		System.arraycopy(whitePoint,0,w,0,w.length);
		return w;
	}

	public boolean equals(Object o) {
		if (o instanceof CalRGBColorSpace) {
			CalRGBColorSpace crgb = (CalRGBColorSpace)o;
			return (o==this) || (ColorMath.arrayEquals(whitePoint, crgb.whitePoint) && ColorMath.arrayEquals(matrix, crgb.matrix) && ColorMath.arrayEquals(gamma, crgb.gamma));
		}
		return false;
	}

	public int hashCode() {
		int wp = ColorMath.arrayHash(whitePoint);
		int m = ColorMath.arrayHash(matrix);
		int g = ColorMath.arrayHash(gamma);
		// The white point and gamma hashes are rotated by different amounts, so identical arrays
		// in different fields do not cancel in the XOR.
		return (m) ^ (wp << 9) ^ (wp >>> 23) ^ (g << 12) ^ (g >>> 20);
	}

}
