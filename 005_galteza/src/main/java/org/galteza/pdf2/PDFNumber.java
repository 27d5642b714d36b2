/*
 * An immutable PDF number holding a double and a flag saying whether it was made as an integer.
 * The valueOf factories return shared instances for 0 to 255 and turn doubles with no fraction
 * into integers. toString gives the text written into the file.
 */
package org.galteza.pdf2;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;

/**
 * A PDF number, integer or real.
 */
public final class PDFNumber extends PDFObject {

    private static final PDFNumber[] small = new PDFNumber[256];
    static {
        // Cached instances are handed to every caller; both fields are final, so no caller can
        // change another's value.
        for (int i = 0; i < small.length; i++) small[i] = new PDFNumber(i, true);
    }

    private final double value;
    private final boolean integer;

    private PDFNumber(double value, boolean integer) {
        this.value = value;
        this.integer = integer;
    }

    static PDFNumber valueOf(int i) {
        return i >= 0 && i < small.length ? small[i] : new PDFNumber(i, true);
    }

    static PDFNumber valueOf(long i) {
        return i >= 0 && i < small.length ? small[(int)i] : new PDFNumber(i, true);
    }

    static PDFNumber valueOf(double f) {
        // A double equal to its int cast becomes an integer, e.g. 3.0 gives the cached 3 and 2.5
        // gives a new real. Values outside int range, such as 1e10, stay real.
        return f == (int)f ? valueOf((int)f) : new PDFNumber(f, false);
    }

    static PDFNumber fromInt(int i) {
        return valueOf(i);
    }

    static PDFNumber fromFloat(float f) {
        return valueOf((double)f);
    }

    boolean isInteger() { return integer; }

    int intValue() { return (int)value; }
    long longValue() { return (long)value; }
    float floatValue() { return (float)value; }
    double doubleValue() { return value; }

    void writeTo(ObjectWriter out, OutputStream output, EncryptionHandler cipher, int objid, int gen) throws IOException {
        writeString(toString(), output);
    }

    public boolean equals(Object o) {
        // Compares the value only, so an integer and a real of the same value are equal; hashCode
        // hashes the same double.
        return o instanceof PDFNumber && ((PDFNumber)o).value == value;
    }

    public int hashCode() {
        return Double.hashCode(value);
    }

    String getTypeName() { return "number"; }

    public String toString() {
        // Whole values print with no decimal point even when made as reals, e.g. 1e10 prints as
        // 10000000000.
        if (integer || value == (long)value) return Long.toString((long)value);
        // Rounds half up to five decimal places, drops trailing zeros and never uses exponent
        // form, e.g. 1.2345678 prints as 1.23457.
        return new BigDecimal(value).setScale(5, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }
}
