package org.galteza.pdf2;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A PDF dictionary: name keys mapped to objects, kept in the order they were added. The value
 * getters resolve indirect references; the entries themselves keep them.
 */
public class PDFDictionary extends PDFObject {

    private final LinkedHashMap<String,PDFObject> map;
    /** The registry entry this dictionary was read as, if any; a copy takes it over */
    ObjectWriter.IndirectObject source;
    boolean indirect;
    private boolean dirtyFlag;

    PDFDictionary() {
        map = new LinkedHashMap<String,PDFObject>();
    }

    PDFDictionary(String type) {
        this();
        put("Type", PdfName.valueOf(type));
    }

    /** Copy the entries of another dictionary, taking over its place in the document's registry */
    PDFDictionary(PDFDictionary parent) {
        this();
        if (parent != null) {
            map.putAll(parent.map);
            indirect = parent.indirect;
            source = parent.source;
            if (source != null) source.setValue(this);
        }
    }

    PDFObject put(String key, PDFObject value) {
        if (value == null) return removeKey(key);
        return map.put(key, value);
    }

    PDFObject putValue(String key, PDFObject value) {
        return put(key, value);
    }

    void setEntry(String key, PDFObject value) {
        put(key, value);
    }

    void putEntry(String key, PDFObject value) {
        put(key, value);
    }

    void setNameValue(String key, String value) {
        put(key, value == null ? null : PdfName.valueOf(value));
    }

    /** The entry as stored, a reference left unresolved */
    PDFObject getEntry(String key) {
        return map.get(key);
    }

    PDFObject get(String key) {
        return resolve(getEntry(key));
    }

    PDFObject getValue(String key) {
        return get(key);
    }

    PDFObject getObject(String key) {
        return get(key);
    }

    /** The value here, or inherited from the "Parent" chain */
    PDFObject getInheritedValue(String key) {
        PDFDictionary d = this;
        for (int depth = 0; d != null && depth < 64; depth++) {
            PDFObject v = d.getValue(key);
            if (v != null) return v;
            PDFObject p = d.getValue("Parent");
            d = p instanceof PDFDictionary ? (PDFDictionary)p : null;
        }
        return null;
    }

    PDFObject findValue(String key) {
        return getInheritedValue(key);
    }

    static PDFObject resolve(PDFObject o) {
        return o instanceof PDFIndirectValue ? ((PDFIndirectValue)o).resolve() : o;
    }

    TypedDictionary getDictionary(String key) {
        PDFObject o = get(key);
        return o instanceof TypedDictionary ? (TypedDictionary)o : null;
    }

    TypedDictionary getOrCreateDictionary(String key) {
        TypedDictionary d = getDictionary(key);
        if (d == null) put(key, d = new TypedDictionary());
        return d;
    }

    PDFArray getArray(String key) {
        PDFObject o = get(key);
        return o instanceof PDFArray ? (PDFArray)o : null;
    }

    PDFNumber getNumber(String key) {
        PDFObject o = get(key);
        return o instanceof PDFNumber ? (PDFNumber)o : null;
    }

    PdfName getPdfName(String key) {
        PDFObject o = get(key);
        return o instanceof PdfName ? (PdfName)o : null;
    }

    PdfName getName(String key) {
        return getPdfName(key);
    }

    /** The text of a name entry, or null */
    String getNameValue(String key) {
        PdfName n = getPdfName(key);
        return n == null ? null : n.stringValue();
    }

    PdfString getString(String key) {
        PDFObject o = get(key);
        return o instanceof PdfString ? (PdfString)o : null;
    }

    PDFObject getBoolean(String key) {
        PDFObject o = get(key);
        return o instanceof PDFBoolean ? o : null;
    }

    boolean has(String key) {
        return containsKey(key);
    }

    boolean containsKey(String key) {
        return map.containsKey(key);
    }

    PDFObject remove(String key) {
        return removeKey(key);
    }

    PDFObject removeKey(String key) {
        return map.remove(key);
    }

    PDFObject removeEntry(String key) {
        return removeKey(key);
    }

    void clear() {
        map.clear();
    }

    int size() {
        return map.size();
    }

    boolean isEmpty() {
        return size() == 0;
    }

    Set getKeys() {
        return map.keySet();
    }

    /** The entries as stored; the iterator supports remove */
    Iterator entries() {
        return map.entrySet().iterator();
    }

    Iterator entryIterator() {
        return entries();
    }

    /** Whether an entry belongs to the dictionary's view of itself; all do, unless a subclass says otherwise */
    boolean accepts(Map.Entry entry) {
        return true;
    }

    void copyEntriesFrom(PDFDictionary other) {
        map.putAll(other.map);
    }

    void setDirty() {
        dirtyFlag = true;
    }

    boolean isDirty() {
        return dirtyFlag;
    }

    boolean isIndirect() {
        return indirect || (getClass() != PDFDictionary.class && getClass() != TypedDictionary.class);
    }

    boolean isContainer() {
        return true;
    }

    Iterator children() {
        return new ArrayList<PDFObject>(map.values()).iterator();
    }

    int intValue() {
        throw new ClassCastException("dictionary is not a number");
    }

    void writeTo(ObjectWriter out, OutputStream output, EncryptionHandler cipher, int objid, int gen) throws IOException {
        output.write('<');
        output.write('<');
        for (Map.Entry<String,PDFObject> e : new ArrayList<Map.Entry<String,PDFObject>>(map.entrySet())) {
            output.write('\n');
            PdfName.valueOf(e.getKey()).writeTo(out, output, cipher, objid, gen);
            output.write(' ');
            writeValue(e.getValue(), out, output, cipher, objid, gen);
        }
        output.write('>');
        output.write('>');
    }

    /** Write a value held in a container: a reference to an indirect object, or the object itself */
    static void writeValue(PDFObject v, ObjectWriter out, OutputStream output, EncryptionHandler cipher, int objid, int gen) throws IOException {
        if (v.isReference() && out != null) {
            ObjectWriter.IndirectObject io = out.get(v);
            if (io == null) io = out.add(v);
            writeString(io.getNumber() + " " + io.getGeneration() + " R", output);
        } else {
            resolve(v).writeTo(out, output, cipher, objid, gen);
        }
    }

    public String toString() {
        return "<<" + map.keySet() + ">>";
    }

    /** A copy holding the same entries */
    PDFObject duplicate() {
        TypedDictionary d = new TypedDictionary();
        d.copyEntriesFrom(this);
        return d;
    }

    /** A deep copy: contained dictionaries and arrays are copied too, each once, as the map records */
    PDFObject copy(java.util.Map map) {
        PDFObject done = (PDFObject)map.get(this);
        if (done != null) return done;
        TypedDictionary d = new TypedDictionary();
        map.put(this, d);
        for (Map.Entry<String,PDFObject> e : this.map.entrySet()) {
            d.put(e.getKey(), copyValue(e.getValue(), map));
        }
        return d;
    }

    static PDFObject copyValue(PDFObject v, java.util.Map map) {
        PDFObject r = resolve(v);
        if (r instanceof PDFPage || r instanceof PDFStream) return v;
        if (r instanceof PDFDictionary) return ((PDFDictionary)r).copy(map);
        if (r instanceof PDFArray) return ((PDFArray)r).copy(map);
        return v;
    }

    List values() {
        return new ArrayList<PDFObject>(map.values());
    }
}
