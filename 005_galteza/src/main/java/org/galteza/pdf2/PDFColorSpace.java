/*
 * Wraps a colour space object, either a name or an array whose first element names the family. The
 * RGB, CMYK and gray tests go by that family, with ICC-based spaces classed by the N entry of
 * their stream. isEquivalent and equals use these to compare spaces, and writing passes straight
 * to the wrapped object.
 */
package org.galteza.pdf2;

import java.awt.color.ColorSpace;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A colour space of a document: a name (/DeviceRGB) or an array ([/Indexed ...]).
 */
class PDFColorSpace extends PDFObject {

    /** The Java colour space of DeviceRGB */
    static final ColorSpace RGB = ColorSpaces.SRGB;

    private final PDFObject object;
    private OutputProfile profile;

    PDFColorSpace(PDFObject object) {
        // Unwraps a PDFColorSpace given as the object, so the wrapped object is never itself a
        // colour space wrapper.
        this.object = object instanceof PDFColorSpace ? ((PDFColorSpace)object).object : object;
    }

    static PDFColorSpace deviceRGB() { return new PDFColorSpace(PdfName.valueOf("DeviceRGB")); }
    static PDFColorSpace deviceCMYK() { return new PDFColorSpace(PdfName.valueOf("DeviceCMYK")); }
    static PDFColorSpace deviceGray() { return new PDFColorSpace(PdfName.valueOf("DeviceGray")); }
    static PDFColorSpace pattern() { return new PDFColorSpace(PdfName.valueOf("Pattern")); }

    /** The device space for a Java colour space of the same type */
    static PDFColorSpace fromColorSpace(ColorSpace cs) {
        switch (cs.getType()) {
            case ColorSpace.TYPE_GRAY: return deviceGray();
            case ColorSpace.TYPE_CMYK: return deviceCMYK();
            // Every type other than gray or CMYK, Lab included, maps to DeviceRGB.
            default: return deviceRGB();
        }
    }

    PDFObject getObject() {
        return object;
    }

    /** The family: the name, or the name an array starts with */
    String getFamily() {
        PDFObject o = object instanceof PDFArray && ((PDFArray)object).size() > 0 ? ((PDFArray)object).get(0) : object;
        // A family that is not a name, or an empty array, gives an empty string, which none of the
        // tests below match.
        return o instanceof PdfName ? ((PdfName)o).stringValue() : "";
    }

    String getName() {
        return getFamily();
    }

    boolean isRGB() { return getFamily().equals("DeviceRGB") || getFamily().equals("CalRGB") || components() == 3; }
    boolean isCMYK() { return getFamily().equals("DeviceCMYK") || components() == 4; }
    boolean isGray() { return getFamily().equals("DeviceGray") || getFamily().equals("CalGray") || components() == 1; }

    /** The number of components of an ICC-based space, or 0 if unknown */
    private int components() {
        // Expects an ICCBased array to hold its profile stream at index 1; N on that stream is the
        // component count.
        if (getFamily().equals("ICCBased") && ((PDFArray)object).get(1) instanceof PDFStream) {
            PDFNumber n = ((PDFStream)((PDFArray)object).get(1)).getNumber("N");
            return n == null ? 0 : n.intValue();
        }
        return 0;
    }

    /** Whether another space draws the same colours */
    boolean isEquivalent(PDFColorSpace other) {
        if (other == null) return false;
        // Falls back to the component classes, so DeviceRGB and an ICCBased space with N 3 count
        // as equivalent.
        if (object == other.object || object.equals(other.object)) return true;
        return (isRGB() && other.isRGB()) || (isGray() && other.isGray()) || (isCMYK() && other.isCMYK());
    }

    void setOutputProfile(OutputProfile profile) {
        this.profile = profile;
    }

    OutputProfile getOutputProfile() {
        return profile;
    }

    boolean isReference() {
        return object.isReference();
    }

    void writeTo(ObjectWriter out, OutputStream output, EncryptionHandler cipher, int objid, int gen) throws IOException {
        object.writeTo(out, output, cipher, objid, gen);
    }

    public boolean equals(Object o) {
        // Compares only the wrapped objects, as hashCode does, so the two stay consistent.
        return o instanceof PDFColorSpace && ((PDFColorSpace)o).object.equals(object);
    }

    public int hashCode() {
        return object.hashCode();
    }

    public String toString() {
        return object.toString();
    }
}
