package org.galteza.pdf2;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.TreeMap;

import org.galteza.util.CountingOutputStream;

/**
 * The registry of a document's indirect objects, by number and by object. A reader fills one
 * from the cross-reference table; writing a document numbers its objects in a fresh one and
 * writes them with their cross-reference table and trailer.
 */
class ObjectWriter {

    /** One indirect object: its number, generation, value and where it is in the file */
    static final class IndirectObject {
        private final int number;
        private int generation;
        private PDFObject value;
        private long offset = -1;
        private boolean marked;
        /** For a compressed object: the number of its object stream and its index in it */
        int container = -1, index;

        IndirectObject(int number, int generation) {
            this.number = number;
            this.generation = generation;
        }

        int getNumber() { return number; }
        int getGeneration() { return generation; }
        void setGeneration(int g) { generation = g; }
        PDFObject getValue() { return value; }
        void setValue(PDFObject v) { value = v; }
        long getOffset() { return offset; }
        void setOffset(long o) { offset = o; }
        boolean isMarked() { return marked; }
        void setMarked(boolean m) { marked = m; }

        public String toString() { return number + " " + generation + " obj"; }
    }

    /** Collects the entries of a cross-reference table */
    static final class XrefWriter {
        private final TreeMap<Integer,long[]> entries = new TreeMap<Integer,long[]>();

        void addEntry(int number, int type, long field2, int field3) {
            entries.put(number, new long[] { type, field2, field3 });
        }

        /** Write a classic "xref" table: every number up to the highest, free where unused */
        void write(OutputStream out, int size) throws IOException {
            PDFObject.writeString("xref\n0 " + size + "\n0000000000 65535 f \n", out);
            for (int i = 1; i < size; i++) {
                long[] e = entries.get(i);
                if (e == null || e[0] != 1) {
                    PDFObject.writeString("0000000000 65535 f \n", out);
                } else {
                    PDFObject.writeString(String.format("%010d %05d n \n", e[1], e[2]), out);
                }
            }
        }
    }

    private final TreeMap<Integer,IndirectObject> byNumber = new TreeMap<Integer,IndirectObject>();
    private final IdentityHashMap<PDFObject,IndirectObject> byObject = new IdentityHashMap<PDFObject,IndirectObject>();
    private final List<ObjectStreamWriter> objectStreams = new ArrayList<ObjectStreamWriter>();

    /** The entry of an object in this registry, or null */
    synchronized IndirectObject get(PDFObject o) {
        if (o instanceof PDFIndirectValue) {
            IndirectObject io = byObject.get(((PDFIndirectValue)o).resolve());
            return io != null ? io : byObject.get(o);
        }
        return byObject.get(o);
    }

    /** Give an object the next free number */
    synchronized IndirectObject add(PDFObject o) {
        if (o instanceof PDFIndirectValue) o = ((PDFIndirectValue)o).resolve();
        IndirectObject io = byObject.get(o);
        if (io == null) {
            io = new IndirectObject(byNumber.isEmpty() ? 1 : byNumber.lastKey() + 1, 0);
            io.setValue(o);
            byNumber.put(io.getNumber(), io);
            byObject.put(o, io);
        }
        return io;
    }

    synchronized IndirectObject getIndirectObject(PDFObject o) {
        IndirectObject io = get(o);
        return io != null ? io : add(o);
    }

    /** The entry for an object number, made empty if there is none yet */
    synchronized IndirectObject getIndirectObject(int number, int generation) {
        IndirectObject io = byNumber.get(number);
        if (io == null) {
            io = new IndirectObject(number, generation);
            byNumber.put(number, io);
        }
        return io;
    }

    synchronized IndirectObject getIndirectObject(int number) {
        return byNumber.get(number);
    }

    /** Record an object after reading it, so it can be found by value */
    synchronized void setValue(IndirectObject io, PDFObject value) {
        io.setValue(value);
        byObject.put(value, io);
    }

    synchronized List<IndirectObject> getIndirectObjects() {
        return new ArrayList<IndirectObject>(byNumber.values());
    }

    synchronized int size() {
        return byNumber.isEmpty() ? 1 : byNumber.lastKey() + 1;
    }

    /** Name an object for a log message: its reference if it has one, else its type */
    String describe(PDFObject o) {
        IndirectObject io = get(o);
        return io != null ? io.getNumber() + " " + io.getGeneration() + " R" : o.getTypeName();
    }

    void addObjectStream(ObjectStreamWriter stream) {
        objectStreams.add(stream);
    }

    /**
     * Write every registered object, the cross-reference table and the trailer. Writing an
     * object may register more, which are written in turn.
     */
    void write(OutputStream output, TypedDictionary trailer, String version) throws IOException {
        CountingOutputStream out = new CountingOutputStream(output);
        out.write("%PDF-" + version + "\n%\u00e2\u00e3\u00cf\u00d3\n");
        XrefWriter xref = new XrefWriter();
        for (int n = 1; n < size(); n++) {
            IndirectObject io = getIndirectObject(n);
            if (io == null || io.getValue() == null) continue;
            io.setOffset(out.tell());
            xref.addEntry(n, 1, out.tell(), io.getGeneration());
            out.write(n + " " + io.getGeneration() + " obj\n");
            io.getValue().writeTo(this, out, null, n, io.getGeneration());
            out.write("\nendobj\n");
        }
        long start = out.tell();
        int size = size();
        xref.write(out, size);
        trailer.put("Size", PDFNumber.valueOf(size));
        out.write("trailer\n");
        trailer.writeTo(this, out, null, 0, 0);
        out.write("\nstartxref\n" + start + "\n%%EOF\n");
        out.flush();
    }
}
