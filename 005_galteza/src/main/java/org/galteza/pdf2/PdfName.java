/*
 * Keeps PDF names in a static concurrent map so that each string has one shared instance, which
 * callers can compare by identity. A name is written as a slash followed by its UTF-8 bytes, with
 * some bytes escaped as #hh.
 */
package org.galteza.pdf2;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A PDF name object. Names are shared: one instance per name.
 */
public final class PdfName extends PDFObject {

    private static final ConcurrentHashMap<String,PdfName> names = new ConcurrentHashMap<String,PdfName>();
    private final String value;

    private PdfName(String value) {
        this.value = value;
    }

    static PdfName valueOf(String name) {
        PdfName n = names.get(name);
        if (n == null) {
            n = new PdfName(name);
            // When two threads create the same name at once, putIfAbsent keeps the instance stored
            // first and the other thread takes that one, so equal names stay one object.
            PdfName old = names.putIfAbsent(name, n);
            if (old != null) n = old;
        }
        return n;
    }

    static PdfName create(String name) {
        return valueOf(name);
    }

    String stringValue() {
        return value;
    }

    /** Whether the name matches a regular expression */
    boolean matches(String regex) {
        return value.matches(regex);
    }

    void writeTo(ObjectWriter out, OutputStream output, EncryptionHandler cipher, int objid, int gen) throws IOException {
        output.write('/');
        for (byte b : value.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            // Bytes at or below space, at or above 127, and the listed characters including '#'
            // are escaped; a space (32) is written as #20.
            if (c <= 32 || c >= 127 || "#()<>[]{}/%".indexOf(c) >= 0) {
                writeString("#" + Character.forDigit(c >> 4, 16) + Character.forDigit(c & 15, 16), output);
            } else {
                output.write(c);
            }
        }
    }

    String getTypeName() { return "name"; }

    public String toString() { return "/" + value; }
}
