package org.galteza.pdf2;

import java.awt.color.ColorSpace;

final class LabColorSpace extends ColorSpace {
    private float[] whitePoint,range,whiteInverse,chromaticAdaptation;

    LabColorSpace(float[] wp, float[] bp, float[] range) {
        super(TYPE_Lab, 3);
        this.whitePoint = wp;
        this.range = range != null ? range : new float[] { -100, 100, -100, 100 };
        // One matrix adapts results from this white point to the reference white, and the other
        // adapts incoming XYZ back to this white point.
        this.chromaticAdaptation = ColorMath.adaptationMatrix(wp, ColorMath.referenceWhite);
        this.whiteInverse = ColorMath.adaptationMatrix(ColorMath.referenceWhite, wp);
    }

    public String toString() {
        return "[LabColorSpace: wp=["+whitePoint[0]+" "+whitePoint[1]+" "+whitePoint[2]+"] range=["+range[0]+" "+range[1]+" "+range[2]+" "+range[3]+"]]";
    }

    /**
     * Clamps L to 0..100 and a and b to the range, then scales all three to 0..1 in place and
     * returns the same array. With the default range, a = 50 becomes (50 + 100) / 200 = 0.75.
     */
    float[] normalize(float[] dest) {
        if (dest[0] < 0) {
            dest[0] = 0;
        } else if (dest[0] > 100) {
            dest[0] = 100;
        }
        if (dest[1] < range[0]) {
            dest[1] = range[0];
        } else if (dest[1] > range[1]) {
            dest[1] = range[1];
        }
        if (dest[2] < range[2]) {
            dest[2] = range[2];
        } else if (dest[2] > range[3]) {
            dest[2] = range[3];
        }
        dest[0] = dest[0] / 100f;
        dest[1] = (dest[1]-range[0]) / (range[1]-range[0]);
        dest[2] = (dest[2]-range[2]) / (range[3]-range[2]);
        return dest;
    }

    public float[] toRGB(float[] src) {
        return ColorMath.xyzToRGB(toCIEXYZ(src));
    }

    public float[] fromRGB(float[] src) {
        return fromCIEXYZ(ColorMath.rgbToXYZ(src));
    }

    public float[] fromCIEXYZ(float[] src) {
        float[] xyz = ColorMath.transform(src,whiteInverse);
        float[] dest = new float[3];
        double xr = xyz[0]/whitePoint[0];
        double yr = xyz[1]/whitePoint[1];
        double zr = xyz[2]/whitePoint[2];
        // The CIE epsilon (216/24389) and kappa (24389/27) constants choose between the cube-root
        // curve and its linear segment near black.
        double fx = xr > 216.0/24389.0 ? Math.pow(xr,1/3d) : (24389/27d*xr+16)/116;
        double fy = yr > 216.0/24389.0 ? Math.pow(yr,1/3d) : (24389/27d*yr+16)/116;
        double fz = zr > 216.0/24389.0 ? Math.pow(zr,1/3d) : (24389/27d*zr+16)/116;
        dest[0] = (float)(116*fy-16);
        dest[1] = (float)(500*(fx-fy));
        dest[2] = (float)(200*(fy-fz));
        if (dest[1]<range[0]) {
            dest[1] = range[0];
        } else if (dest[1]>range[1]) {
            dest[1] = range[1];
        }
        if (dest[2]<range[2]) {
            dest[2] = range[2];
        } else if (dest[2]>range[3]) {
            dest[2] = range[3];
        }
        normalize(dest);
        return dest;
    }

    public float[] toCIEXYZ(float[] src) {
        // Inputs are clamped to 0..1 and mapped back to Lab values. With the default range, src[1]
        // = 0.75 gives A = 0.75 * 200 - 100 = 50.
        float l = Math.max(Math.min(1,src[0]),0)*100;
        float A = Math.max(Math.min(range[1],src[1]*(range[1]-range[0])+range[0]),range[0]);
        float B = Math.max(Math.min(range[3],src[2]*(range[3]-range[2])+range[2]),range[2]);
        float[] dest = new float[3];
        // The test l > 8 is kappa times epsilon, which is where the cube and linear parts of the
        // curve meet.
        double yr = l > 8 ? Math.pow((l+16)/116f,3) : l/(24389/27d);
        double fy = yr > 216.0/24389.0 ? (l+16)/116f : (24389/27d*yr+16)/116;
        double fx = fy+A/500f;
        double fz = fy-B/200f;
        double xr = (fx*fx*fx > 216.0/24389.0 ? fx*fx*fx : (116*fx-16)/(24389/27d));
        double zr = (fz*fz*fz > 216.0/24389.0 ? fz*fz*fz : (116*fz-16)/(24389/27d));
        dest[0] = (float)(xr * whitePoint[0]);
        dest[1] = (float)(yr * whitePoint[1]);
        dest[2] = (float)(zr * whitePoint[2]);
        // XYZ is computed relative to the space's own white point, then adapted to the reference
        // white that ColorMath's RGB conversion expects.
        dest = ColorMath.multiply(dest,chromaticAdaptation);
        return dest;
    }

    float[] getWhitePoint() {
        // A copy is returned so callers cannot change the white point this space uses.
        float[] wp = new float[whitePoint.length];
        System.arraycopy(whitePoint,0,wp,0,wp.length);
        return wp;
    }

    float[] getRange() {
        float[] r = new float[range.length];
        System.arraycopy(range,0,r,0,r.length);
        return r;
    }

    public boolean equals(Object o) {
        return o==this || (o instanceof LabColorSpace && ColorMath.arrayEquals(((LabColorSpace)o).whitePoint,whitePoint) && ColorMath.arrayEquals(((LabColorSpace)o).range,range));
    }

    public int hashCode() {
        int hc = ColorMath.arrayHashCode(whitePoint);
        int hr = ColorMath.arrayHashCode(range);
        // The range hash is rotated by 16 bits so it does not line up with the white-point hash
        // when the two are combined by XOR.
        return hc ^ (hr << 16) ^ (hr >>> 16);
    }
}
