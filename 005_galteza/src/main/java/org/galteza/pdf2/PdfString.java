/*
 * Holds a string's raw bytes, given directly or made by encoding text with a TextEncoding, which
 * is UCS when null. Text is decoded back the same way. Writing encrypts first when a cipher is
 * given, then picks a form: hex when setHex(true) was called or a cipher is present, else a
 * literal in parentheses with escapes. Equality and hashing use the byte contents.
 */
package org.galteza.pdf2;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A PDF string object: bytes, written as a literal or a hex string.
 */
public final class PdfString extends PDFObject {

    private byte[] value;
    private boolean hex;
    boolean dirty;

    PdfString(byte[] value) {
        this.value = value;
    }

    PdfString(String text, TextEncoding encoding) {
        this.value = (encoding == null ? TextEncoding.UCS : encoding).encode(text);
    }

    byte[] getBytes() { return value; }

    String getText(TextEncoding encoding) {
        return decode(encoding);
    }

    String getText() {
        return decode(TextEncoding.UCS);
    }

    String decode(TextEncoding encoding) {
        return (encoding == null ? TextEncoding.UCS : encoding).decode(value);
    }

    void setHex(boolean hex) { this.hex = hex; }

    boolean isDirty() { return dirty; }

    void writeTo(ObjectWriter out, OutputStream output, EncryptionHandler cipher, int objid, int gen) throws IOException {
        byte[] b = value;
        // The object number and generation go to the cipher, and the bytes are encrypted before
        // the form is picked.
        if (cipher != null) b = cipher.encrypt(b, objid, gen);
        if (hex || cipher != null) {
            output.write('<');
            for (byte x : b) writeString(String.format("%02x", x & 0xff), output);
            output.write('>');
        } else {
            output.write('(');
            for (byte x : b) {
                int c = x & 0xff;
                // Parentheses and backslash get a backslash, so bytes a(b are written as (a\(b). A
                // carriage return is written as the two characters \r, and every other byte, '\n'
                // included, goes out as it is.
                if (c == '(' || c == ')' || c == '\\') {
                    output.write('\\');
                    output.write(c);
                } else if (c == '\r') {
                    writeString("\\r", output);
                } else {
                    output.write(c);
                }
            }
            output.write(')');
        }
    }

    /**
     * Only bytes are compared, so a string set to hex equals one with the same bytes written as a
     * literal.
     */
    public boolean equals(Object o) {
        return o instanceof PdfString && java.util.Arrays.equals(((PdfString)o).value, value);
    }

    public int hashCode() { return java.util.Arrays.hashCode(value); }

    String getTypeName() { return "string"; }

    public String toString() { return getText(); }
}
