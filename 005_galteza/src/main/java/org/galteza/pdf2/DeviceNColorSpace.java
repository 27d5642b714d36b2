/*
 * Presents a PDF DeviceN-style set of named colorants as a java.awt ColorSpace. A function built
 * from the tint object maps the colorant values into an alternate colour space, and that space
 * does the actual conversion to RGB or CIEXYZ. Conversions into this space throw. Two instances
 * are equal when they have the same names, equal alternates and the very same tint object.
 */
package org.galteza.pdf2;

import java.awt.color.ColorSpace;
import java.util.Arrays;

class DeviceNColorSpace extends ColorSpace {
    private final String[] names;
    private final ColorSpace alternate;
    private final PDFObject tint;
    private final PdfFunction transform;

    DeviceNColorSpace(String[] names, ColorSpace alternate, PDFObject tint) {
        // The colour type is chosen by component count: one name gives TYPE_XYZ, 2 to 14 names
        // give the matching nCLR type, and anything larger falls to TYPE_FCLR.
        super(
            names.length==1 ? TYPE_XYZ :
            names.length==2 ? TYPE_2CLR :
            names.length==3 ? TYPE_3CLR :
            names.length==4 ? TYPE_4CLR :
            names.length==5 ? TYPE_5CLR :
            names.length==6 ? TYPE_6CLR :
            names.length==7 ? TYPE_7CLR :
            names.length==8 ? TYPE_8CLR :
            names.length==9 ? TYPE_9CLR :
            names.length==10 ? TYPE_ACLR :
            names.length==11 ? TYPE_BCLR :
            names.length==12? TYPE_CCLR :
            names.length==13? TYPE_DCLR :
            names.length==14? TYPE_ECLR : TYPE_FCLR,

            names.length);

        this.names = names;
        this.alternate = alternate;
        this.tint = tint;

        // The tint function is built once here, so every toRGB or toCIEXYZ call reuses it.
        this.transform = PdfFunction.createFunction(tint);
    }

    public String getName(int i) {
        return names[i];
    }
    
    public int getNumComponents() {
        return names.length;
    }

    PDFObject getTint() {
        return tint;
    }

    ColorSpace getAlternate() {
        return alternate;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString()).append("[");
        for (int i=0;i<names.length;i++) {
            sb.append(getName(i));
            sb.append(i==names.length-1 ? ']' : ' ');
        }
        return sb.toString();
    }

    /**
     * The function fills an array sized to the alternate's component count. A Lab alternate is
     * then clamped and scaled to 0..1 by normalize, because LabColorSpace.toCIEXYZ reads its
     * inputs in that 0..1 form.
     */
    private float[] transform(float[] src) {
        float[] dest = new float[alternate.getNumComponents()];
        transform.evaluate(src,dest);
        if (alternate instanceof LabColorSpace) {
            ((LabColorSpace)alternate).normalize(dest);
        }
        return dest;
    }

    public float[] toRGB(float[] src) {
        return alternate.toRGB(transform(src));
    }

    public float[] toCIEXYZ(float[] src) {
        return alternate.toCIEXYZ(transform(src)); 
    }

    public float[] fromRGB(float[] src) {
        throw new UnsupportedOperationException("Can't convert from RGB to Device"+getNumComponents());
    }

    public float[] fromCIEXYZ(float[] src) {
        throw new UnsupportedOperationException("Can't convert from CIEXYZ to Device"+getNumComponents());
    }

    public boolean equals(Object o) {
        // The tint is compared by reference, so two spaces built from distinct but identical tint
        // objects are not equal.
        return o==this || (o instanceof DeviceNColorSpace && Arrays.equals(names,((DeviceNColorSpace)o).names) && alternate.equals(((DeviceNColorSpace)o).alternate) && tint==((DeviceNColorSpace)o).tint);
    }

    public int hashCode() {
        // XOR makes the hash independent of name order, and a pair of identical names cancels out.
        // Equal instances still hash alike, since they share names and equal alternates.
        int hc = alternate.hashCode();
        for (int i=0;i<names.length;i++) {
            hc ^= names[i]==null ? 0 : names[i].hashCode();
        }
        return hc;
    }
}
