package org.galteza.pdf2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Iterator;

/**
 * The base of every object in a PDF: dictionaries, arrays, names, numbers, strings, booleans,
 * streams, references and null.
 */
public abstract class PDFObject {

    /** The PDF null object */
    static final PDFObject NULL = new Null();

    static final class Null extends PDFObject {
        void writeTo(ObjectWriter out, OutputStream output, EncryptionHandler cipher, int objid, int gen) throws IOException {
            writeString("null", output);
        }
        String getTypeName() { return "null"; }
        public String toString() { return "null"; }
    }

    abstract void writeTo(ObjectWriter out, OutputStream output, EncryptionHandler cipher, int objid, int gen) throws IOException;

    String getTypeName() { return getClass().getSimpleName(); }

    /** True if this object is written as an indirect object of its own */
    boolean isIndirect() { return false; }
    /** True if a container holding this object writes a reference to it rather than the object */
    boolean isReference() { return isIndirect(); }
    /** True if this object holds other objects */
    boolean isContainer() { return false; }
    boolean isCompound() { return isContainer(); }
    boolean isSimple() { return !isContainer(); }
    boolean isDirty() { return false; }
    /** The objects held directly by this one */
    Iterator children() { return Collections.emptyIterator(); }
    void attach(ObjectWriter writer) { }
    void load() { }
    void prepare() { }
    PDF getOwnerPDF() { return null; }

    int intValue() { throw new ClassCastException(getTypeName() + " is not a number"); }
    int asInt() { return intValue(); }
    boolean asBoolean() { return this == PDFBoolean.TRUE; }
    /** The text of a name or string */
    String asString() { return this instanceof PdfName ? ((PdfName)this).stringValue() : this instanceof PdfString ? ((PdfString)this).getText() : toString(); }
    byte[] asBytes() { return this instanceof PdfString ? ((PdfString)this).getBytes() : toBytes(toString()); }
    float floatValue() { return intValue(); }

    //----------------------------------------------------------------------------
    // Helpers shared by the package

    static byte[] toBytes(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    static void writeString(String s, OutputStream out) throws IOException {
        out.write(toBytes(s));
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) >= 0) {
            out.write(buf, 0, n);
        }
    }

    static RuntimeException wrap(Throwable e) {
        return wrapException(null, e);
    }

    static RuntimeException wrapException(Throwable e) {
        return wrapException(null, e);
    }

    static RuntimeException wrapException(String msg, Throwable e) {
        if (e instanceof RuntimeException && msg == null) return (RuntimeException)e;
        if (e instanceof Error) throw (Error)e;
        return new PDFException(msg == null ? String.valueOf(e.getMessage()) : msg, e);
    }

    static RuntimeException createException(String msg, Throwable e) {
        return wrapException(msg, e);
    }

    static RuntimeException createException(Throwable e) {
        return wrapException(null, e);
    }

    /** The unchecked exception that carries a failure out of the library */
    public static class PDFException extends RuntimeException {
        PDFException(String msg, Throwable cause) { super(msg, cause); }
    }

    /**
     * Pack the filters named by a Filter entry into four bits each, first filter lowest: 1 Flate,
     * 2 CCITT, 3 ASCII85, 4 ASCIIHex, 5 RunLength, 6 LZW, 7 DCT, 9 JPX, 10 JBIG2, 8 any other.
     */
    static int getFilterCodes(PDFObject filter) {
        if (filter instanceof PDFIndirectValue) filter = ((PDFIndirectValue)filter).resolve();
        if (filter instanceof PdfName) return filterCode(((PdfName)filter).stringValue());
        int codes = 0;
        if (filter instanceof PDFArray) {
            PDFArray a = (PDFArray)filter;
            for (int i = a.size() - 1; i >= 0; i--) {
                PDFObject o = a.get(i);
                codes = (codes << 4) | (o instanceof PdfName ? filterCode(((PdfName)o).stringValue()) : 8);
            }
        }
        return codes;
    }

    private static final String[] FILTERS = { null, "FlateDecode", "CCITTFaxDecode", "ASCII85Decode", "ASCIIHexDecode", "RunLengthDecode", "LZWDecode", "DCTDecode", null, "JPXDecode", "JBIG2Decode" };
    private static final String[] ABBREVIATIONS = { null, "Fl", "CCF", "A85", "AHx", "RL", "LZW", "DCT" };

    static int filterCode(String name) {
        for (int i = 1; i < FILTERS.length; i++) {
            if (name.equals(FILTERS[i]) || (i < ABBREVIATIONS.length && name.equals(ABBREVIATIONS[i]))) return i;
        }
        return 8;
    }
}
