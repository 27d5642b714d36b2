package org.galteza.pdf2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Encrypts the strings and streams of a document as it is written, or decrypts them as it is
 * read, keeping its parameters in the document's Encrypt dictionary. Entries of that dictionary
 * may be named by path, e.g. "CF.DefaultCryptFilter.CFM".
 */
public abstract class EncryptionHandler {

    private final TypedDictionary dictionary = new TypedDictionary();

    public abstract String getFilterName();
    public abstract String getSubFilterName();
    public abstract String getDescription();
    public abstract boolean isRequired();
    public abstract boolean isMetadataEncrypted();
    public abstract int getEncryptedStreamLength(int length);
    public abstract OutputStream getEncryptionStream(OutputStream out, int objnum, int gennum);
    public abstract InputStream getDecryptionStream(InputStream in, int objnum, int gennum);
    public abstract void prepareToDecrypt() throws IOException;
    public abstract void prepareToEncrypt() throws IOException;
    public abstract void finishedEncrypt();
    public abstract void finishedDecrypt();

    /** Whether the document grants a right, e.g. "Print"; all are granted unless a subclass says otherwise */
    public boolean hasRight(String right) {
        return true;
    }

    /** Mark the parameters changed, so the Encrypt dictionary is written again */
    void markChanged() {
        dictionary.setDirty();
    }

    TypedDictionary getDictionary() {
        return dictionary;
    }

    /** Encrypt the bytes of one string or stream of an object */
    byte[] encrypt(byte[] data, int objnum, int gennum) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        OutputStream enc = getEncryptionStream(out, objnum, gennum);
        enc.write(data);
        enc.close();
        return out.toByteArray();
    }

    boolean containsKey(String path) {
        return find(path) != null;
    }

    private PDFObject find(String path) {
        PDFDictionary d = dictionary;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1 && d != null; i++) d = d.getDictionary(keys[i]);
        return d == null ? null : d.get(keys[keys.length - 1]);
    }

    private PDFDictionary parent(String path) {
        PDFDictionary d = dictionary;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) d = d.getOrCreateDictionary(keys[i]);
        return d;
    }

    private static String last(String path) {
        return path.substring(path.lastIndexOf('.') + 1);
    }

    /** A number, or NaN if there is none */
    float getNumericValue(String path) {
        PDFObject o = find(path);
        return o instanceof PDFNumber ? o.floatValue() : Float.NaN;
    }

    String getNameValue(String path) {
        PDFObject o = find(path);
        return o instanceof PdfName ? ((PdfName)o).stringValue() : null;
    }

    void putNameValue(String path, String value) {
        parent(path).put(last(path), PdfName.valueOf(value));
    }

    void putNumericValue(String path, float value) {
        parent(path).put(last(path), PDFNumber.valueOf((double)value));
    }

    void putBooleanValue(String path, boolean value) {
        parent(path).put(last(path), value ? PDFBoolean.TRUE : PDFBoolean.FALSE);
    }

    void putDictionaryValue(String path) {
        parent(path).getOrCreateDictionary(last(path));
    }
}
