/*
 * Stands for a reference to an indirect object and forwards every value query and write to
 * whatever object the shared IndirectObject holds at that moment, so a value set on the target
 * after the reference was made is still seen. It reports itself as indirect and as a reference,
 * and prints in "n g R" form.
 */
package org.galteza.pdf2;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * A reference ("12 0 R") to an indirect object of a document that was read.
 */
final class PDFIndirectValue extends PDFObject implements ProxyObject {

    private final ObjectWriter.IndirectObject target;

    PDFIndirectValue(ObjectWriter.IndirectObject target) {
        this.target = target;
    }

    /** The object referred to, or the null object if there is none */
    PDFObject resolve() {
        PDFObject v = target.getValue();
        // A target with no value yet resolves to NULL rather than null, so callers can chain calls
        // without a check.
        return v == null ? NULL : v;
    }

    PDFObject getValue() {
        return resolve();
    }

    public PDFObject getDelegate() {
        return resolve();
    }

    ObjectWriter.IndirectObject getTarget() {
        return target;
    }

    boolean isReference() { return true; }
    boolean isIndirect() { return true; }
    boolean isContainer() { return resolve().isContainer(); }
    Iterator children() { return resolve().children(); }
    int intValue() { return resolve().intValue(); }
    float floatValue() { return resolve().floatValue(); }

    void writeTo(ObjectWriter out, OutputStream output, EncryptionHandler cipher, int objid, int gen) throws IOException {
        // Writes the target's content under the object number and generation the caller passes,
        // not the reference form that toString gives.
        resolve().writeTo(out, output, cipher, objid, gen);
    }

    String getTypeName() { return "reference"; }

    public String toString() { return target.getNumber() + " " + target.getGeneration() + " R"; }
}
