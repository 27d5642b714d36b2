/*
 * Holds an array's entries in order. The getters and iterator resolve indirect references through
 * PDFDictionary.resolve, while getEntry, children and writeTo work on the entries as stored. The
 * conversions read every entry as a number and shape them into floats, a colour, a transform or a
 * rectangle. copy shares its identity map with PDFDictionary.copy, so a whole object graph is
 * copied in one pass.
 */
package org.galteza.pdf2;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A PDF array. The getters resolve indirect references; the entries themselves keep them.
 */
public class PDFArray extends PDFObject {

    /**
     * Entries as stored, so an indirect reference stays a reference until a getter resolves it.
     */
    private final ArrayList<PDFObject> list;
    boolean dirty;

    PDFArray() {
        list = new ArrayList<PDFObject>();
    }

    PDFArray(int capacity) {
        list = new ArrayList<PDFObject>(capacity);
    }

    PDFArray(float... values) {
        this(values.length);
        for (float f : values) list.add(PDFNumber.valueOf(f));
    }

    PDFArray(Color c) {
        this(c.getRGBColorComponents(null));
    }

    int size() { return list.size(); }

    void add(PDFObject o) { list.add(o); }

    void add(int i, PDFObject o) { list.add(i, o); }

    void insert(int i, PDFObject o) { list.add(i, o); }

    /** The entry as stored, a reference left unresolved */
    PDFObject getEntry(int i) { return list.get(i); }

    PDFObject get(int i) { return PDFDictionary.resolve(list.get(i)); }

    PDFObject getObject(int i) { return get(i); }

    /** Replace an entry, growing the array with nulls if it is too short */
    PDFObject set(int i, PDFObject o) {
        while (list.size() <= i) list.add(NULL);
        // Pads with NULL up to and including index i, then replaces it: on a size-2 array, set(4,
        // o) adds NULLs at 2, 3 and 4 and then puts o at 4; the old value comes back resolved.
        return PDFDictionary.resolve(list.set(i, o));
    }

    PDFObject remove(int i) { return PDFDictionary.resolve(list.remove(i)); }

    void clear() { list.clear(); }

    boolean contains(PDFObject o) {
        for (int i = 0; i < list.size(); i++) {
            // Matches by identity on either the stored entry or its resolved value, so a reference
            // and the object it points to both count.
            if (list.get(i) == o || get(i) == o) return true;
        }
        return false;
    }

    /** Drop null entries */
    void compact() {
        for (Iterator<PDFObject> i = list.iterator(); i.hasNext();) {
            // Resolves first, so a reference whose target is NULL is dropped as well.
            if (PDFDictionary.resolve(i.next()) == NULL) i.remove();
        }
    }

    PdfString getString(int i) {
        PDFObject o = get(i);
        return o instanceof PdfString ? (PdfString)o : null;
    }

    TypedDictionary getDictionary(int i) {
        PDFObject o = get(i);
        return o instanceof TypedDictionary ? (TypedDictionary)o : null;
    }

    PDFNumber getNumber(int i) {
        PDFObject o = get(i);
        return o instanceof PDFNumber ? (PDFNumber)o : null;
    }

    PDFColorSpace getColorSpace(int i) {
        PDFObject o = get(i);
        // Wraps the stored entry rather than the resolved one, so a colour space given by
        // reference keeps writing as a reference.
        return o == null ? null : o instanceof PDFColorSpace ? (PDFColorSpace)o : new PDFColorSpace(getEntry(i));
    }

    float[] toFloatArray(float[] f) {
        // Reuses the caller's array only when it is long enough; any slots past size() keep their
        // old values.
        if (f == null || f.length < size()) f = new float[size()];
        for (int i = 0; i < size(); i++) f[i] = get(i).floatValue();
        return f;
    }

    Color toColor() {
        float[] f = toFloatArray(null);
        // One entry is gray and three are RGB; four are CMYK, inverted and scaled by 1 - K, e.g.
        // [0 1 1 0] gives red (1, 0, 0). Any other length yields null.
        if (f.length == 1) return new Color(f[0], f[0], f[0]);
        if (f.length == 3) return new Color(f[0], f[1], f[2]);
        if (f.length == 4) {
            float k = 1 - f[3];
            return new Color((1 - f[0]) * k, (1 - f[1]) * k, (1 - f[2]) * k);
        }
        return null;
    }

    AffineTransform toTransform() {
        float[] f = toFloatArray(null);
        // Needs at least six entries, taken in the order a b c d e f.
        return new AffineTransform(f[0], f[1], f[2], f[3], f[4], f[5]);
    }

    Rectangle2D toRectangle() {
        float[] f = toFloatArray(null);
        // Normalises the corners: [10 20 0 5] gives x 0, y 5, width 10, height 15.
        return new Rectangle2D.Float(Math.min(f[0], f[2]), Math.min(f[1], f[3]), Math.abs(f[2] - f[0]), Math.abs(f[3] - f[1]));
    }

    boolean isContainer() { return true; }

    boolean isDirty() { return dirty; }

    /** A deep copy: contained dictionaries and arrays are copied too, each once, as the map records */
    PDFObject copy(java.util.Map map) {
        PDFObject done = (PDFObject)map.get(this);
        if (done != null) return done;
        PDFArray a = new PDFArray(size());
        // Recorded before the entries are copied, so a cycle that leads back here gets the copy in
        // progress instead of recursing.
        map.put(this, a);
        for (PDFObject o : list) a.add(PDFDictionary.copyValue(o, map));
        return a;
    }

    /**
     * A snapshot, so the array can change while a caller walks it.
     */
    Iterator children() { return new ArrayList<PDFObject>(list).iterator(); }

    /** Iterates over the values, references resolved */
    Iterator iterator() { return new PDFArrayIterator(this, list.iterator()); }

    void writeTo(ObjectWriter out, OutputStream output, EncryptionHandler cipher, int objid, int gen) throws IOException {
        output.write('[');
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) output.write(' ');
            PDFDictionary.writeValue(list.get(i), out, output, cipher, objid, gen);
        }
        output.write(']');
    }

    String getTypeName() { return "array"; }

    public String toString() { return list.toString(); }
}
