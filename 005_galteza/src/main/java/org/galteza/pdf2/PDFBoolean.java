/*
 * Represents a PDF boolean as one of two shared instances, TRUE and FALSE. The private constructor
 * means no others exist, so identity equality and a 0/1 hash code suffice. It writes the literal
 * true or false keyword.
 */
package org.galteza.pdf2;

import java.io.IOException;
import java.io.OutputStream;

final class PDFBoolean extends PDFObject {
    private static final byte[] trueBytes = toBytes("true");
    private static final byte[] falseBytes = toBytes("false");

    private boolean value;

    static final PDFBoolean TRUE = new PDFBoolean(true);
    static final PDFBoolean FALSE = new PDFBoolean(false);
        
    private PDFBoolean(boolean val) { this.value = val; }
    boolean booleanValue() { return value; }

    void writeTo(ObjectWriter out, OutputStream output, EncryptionHandler cipher, int objid, int gen) throws IOException {
        if (value) output.write(trueBytes, 0, trueBytes.length);
        else output.write(falseBytes, 0, falseBytes.length);
    }

    /**
     * True unless v is a TypedDictionary, PdfString or PDFArray that does not report itself
     * simple.
     */
    boolean isSimpleValue(PDFObject v) {
        return (! ((v instanceof TypedDictionary ||
                   v instanceof PdfString ||
                        v instanceof PDFArray) )) || v.isSimple();
    }

    public int hashCode() {
        return this == TRUE ? 0 : 1;
    }

    public boolean equals(Object o) {
        return o == this;
    }

    public String toString() { return value ? "true" : "false"; }
    String getTypeName() { return "boolean"; }
}
