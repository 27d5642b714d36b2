/*
 * Loads a PDF into a shared ObjectWriter of IndirectObjects. load first records where each object
 * lives by following the chain of cross-reference tables and streams from the startxref offset
 * near the end of the file. When that fails, it scans the whole text for "n g obj" headers
 * instead. It then has ObjectReadWorker read the objects stored at file offsets, and afterwards
 * unpacks object streams for the objects recorded inside them. The defined set lets the first
 * place recorded for a number win; trailer stays null until load has run.
 */
package org.galteza.pdf2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.galteza.util.BackedInputStream;
import org.galteza.util.ByteBuffer;

/**
 * Reads a PDF file: its cross-reference tables or streams, then every object, on several
 * threads, and the objects inside object streams. A file whose cross-reference data is
 * damaged is read by scanning it for objects.
 */
public class PDFReader {

    final BackedInputStream input;
    final ObjectWriter parserContext = new ObjectWriter();
    final OutputProfile parserSettings = null;
    final Object parserState = null;
    TypedDictionary trailer;
    /**
     * Passed as an array to ObjectReadWorker together with the counters; getProgress reads its
     * single element.
     */
    private final float[] progress = new float[1];
    private boolean loaded;

    public PDFReader(InputStream in) throws IOException {
        this(BackedInputStream.getInstance(in, false));
    }

    public PDFReader(File file) throws IOException {
        this(BackedInputStream.getInstance(file));
    }

    PDFReader(BackedInputStream input) {
        this.input = input;
    }

    /** How far loading has got, from 0 to 1 */
    public float getProgress() {
        return progress[0];
    }

    synchronized void load() throws IOException {
        if (loaded) return;
        // The flag is set before the work starts, so a later call returns at once even if this one
        // threw.
        loaded = true;
        ObjectParser parser = new ObjectParser(new PostScriptLexer(input.duplicate()), parserContext, parserSettings, parserState);
        try {
            readXref(parser, findStartXref());
        } catch (IOException | RuntimeException e) {
            PDF.LOGGER.warning("XR1", "Cross-reference data damaged (" + e + "): scanning the file");
            // A partly read chain may already have set the trailer; clearing it lets scan choose
            // one from the file.
            trailer = null;
            scan(parser);
        }
        progress[0] = 0.05f;
        List<ObjectWriter.IndirectObject> all = parserContext.getIndirectObjects();
        List<ObjectWriter.IndirectObject> direct = new ArrayList<ObjectWriter.IndirectObject>();
        Set<Integer> streams = new TreeSet<Integer>();
        // Objects kept in object streams are read later from their stream, so only the stream
        // numbers are gathered here, in ascending order and without repeats. Objects with neither
        // a container nor an offset are not read.
        for (ObjectWriter.IndirectObject io : all) {
            if (io.container >= 0) streams.add(io.container);
            else if (io.getOffset() >= 0) direct.add(io);
        }
        int[] readFailures = new int[1], objectCount = new int[1];
        int threads = Math.min(4, Runtime.getRuntime().availableProcessors());
        new ObjectReadWorker(this, threads, direct.iterator(), readFailures, Math.max(10, direct.size() / 2), objectCount, progress, Math.max(1, all.size())).run();
        // Runs after the worker, so the object streams already hold their values; a container that
        // isn't a stream is skipped.
        for (Integer n : streams) {
            ObjectWriter.IndirectObject io = parserContext.getIndirectObject(n);
            if (io == null || !(io.getValue() instanceof PDFStream)) continue;
            ObjectStreamWriter stm = new ObjectStreamWriter((PDFStream)io.getValue(), parserContext, parserSettings);
            for (int i = 0; i < stm.getEntryCount(); i++) {
                ObjectWriter.IndirectObject entry = parserContext.getIndirectObject(stm.getOffset(i));
                // nextObject is called for every entry, even one that is then skipped, so the
                // stream stays in step with the index i.
                PDFObject value = stm.nextObject();
                // Fills only an entry that the cross-reference places in this very stream and that
                // has no value yet, so an object in the stream can't replace one read from
                // elsewhere.
                if (entry != null && entry.container == n && entry.getValue() == null) {
                    setValue(entry, value);
                }
            }
            stm.release();
        }
        progress[0] = 1;
        if (trailer == null) throw new IOException("Not a PDF file: no trailer found");
    }

    private long findStartXref() throws IOException {
        long len = input.length();
        long start = Math.max(0, len - 2048);
        // Only the last 2048 bytes are searched, or the whole file if it is shorter, and the last
        // startxref wins: a tail ending "startxref\n1234\n%%EOF" gives 1234.
        String tail = input.getByteBuffer(start, len - start).toString();
        int i = tail.lastIndexOf("startxref");
        if (i < 0) throw new IOException("No startxref");
        Matcher m = Pattern.compile("startxref\\s+(\\d+)").matcher(tail.substring(i));
        if (!m.find()) throw new IOException("No startxref");
        return Long.parseLong(m.group(1));
    }

    /** Read a chain of cross-reference sections, the newest first */
    private void readXref(ObjectParser parser, long offset) throws IOException {
        Set<Long> seen = new HashSet<Long>();
        // seen ends the walk when a Prev offset repeats, so a chain that loops back stops instead
        // of running forever.
        while (offset >= 0 && seen.add(offset)) {
            parser.seek(offset);
            ByteBuffer t = parser.nextToken();
            TypedDictionary dict;
            if (t != null && t.equalsString("xref")) {
                dict = readXrefTable(parser);
                // A hybrid file's XRefStm stream is read after its table, so for a number listed
                // in both, the table's entry is the one kept.
                if (dict.getNumber("XRefStm") != null) readXrefStream(parser, dict.getNumber("XRefStm").intValue());
            } else {
                dict = readXrefStream(parser, offset);
            }
            // The newest section is met first, so its dictionary becomes the trailer.
            if (trailer == null) trailer = dict;
            offset = dict.getNumber("Prev") == null ? -1 : dict.getNumber("Prev").intValue();
        }
    }

    private TypedDictionary readXrefTable(ObjectParser parser) throws IOException {
        while (true) {
            ByteBuffer t = parser.nextToken();
            if (t == null) throw new IOException("No trailer");
            if (t.equalsString("trailer")) return (TypedDictionary)parser.readObject();
            // Each subsection starts with its first object number and entry count, followed by
            // count triples of offset, generation and n or f. A free entry still marks its number
            // as defined, which hides any older entry for that number.
            int first = t.parseInt(), count = parser.nextToken().parseInt();
            for (int i = 0; i < count; i++) {
                long off = Long.parseLong(parser.nextToken().toString());
                int gen = parser.nextToken().parseInt();
                boolean used = parser.nextToken().equalsString("n");
                define(first + i, gen, used ? off : -1, -1, 0);
            }
        }
    }

    private TypedDictionary readXrefStream(ObjectParser parser, long offset) throws IOException {
        parser.seek(offset);
        // Skips the object number, the generation and the obj keyword before the stream object.
        parser.nextToken();
        parser.nextToken();
        parser.nextToken();
        PDFStream xref = (PDFStream)parser.readObject();
        int[] w = new int[3];
        PDFArray wa = xref.getArray("W");
        for (int i = 0; i < 3; i++) w[i] = wa.getNumber(i).intValue();
        PDFArray index = xref.getArray("Index");
        // Without Index, the stream covers the numbers 0 to Size − 1.
        if (index == null) index = new PDFArray(0, xref.getNumber("Size").intValue());
        byte[] data = xref.getDecodedData();
        int p = 0;
        for (int s = 0; s + 1 < index.size(); s += 2) {
            int first = index.getNumber(s).intValue(), count = index.getNumber(s + 1).intValue();
            // Stops when fewer bytes remain than one entry needs.
            for (int i = 0; i < count && p + w[0] + w[1] + w[2] <= data.length; i++) {
                long[] f = new long[3];
                for (int k = 0; k < 3; k++) {
                    // Fields are big-endian and w[k] bytes wide: with W [1 2 1], the bytes 01 00
                    // 1A 00 give type 1, offset 26 and generation 0.
                    for (int j = 0; j < w[k]; j++) f[k] = (f[k] << 8) | (data[p++] & 0xff);
                }
                // A zero-width type field means type 1. Type 2 stores the container's number and
                // the index inside it, with generation 0; any other type only marks the number as
                // defined.
                int type = w[0] == 0 ? 1 : (int)f[0];
                if (type == 1) define(first + i, (int)f[2], f[1], -1, 0);
                else if (type == 2) define(first + i, 0, -1, (int)f[1], (int)f[2]);
                else define(first + i, 0, -1, -1, 0);
            }
        }
        // The stream's own dictionary carries the trailer entries, so it is returned as the
        // section's dictionary.
        return xref;
    }

    /** Record an object's place, unless a newer section already has */
    private final Set<Integer> defined = new HashSet<Integer>();

    private void define(int number, int gen, long offset, int container, int index) {
        // The first call for a number wins and later ones do nothing. Number 0 is never recorded,
        // and an entry with neither an offset nor a container only marks its number as taken.
        if (!defined.add(number) || number == 0) return;
        if (offset < 0 && container < 0) return;
        ObjectWriter.IndirectObject io = parserContext.getIndirectObject(number, gen);
        io.setGeneration(gen);
        io.setOffset(offset);
        io.container = container;
        io.index = index;
    }

    /** Find objects and the trailer by scanning the whole file */
    private void scan(ObjectParser parser) throws IOException {
        String s = input.getByteBuffer(0, input.length()).toString();
        // A header counts only when no digit precedes it, so "12 0 obj" isn't also matched as "2 0
        // obj".
        Matcher m = Pattern.compile("(?<![0-9])(\\d+)\\s+(\\d+)\\s+obj\\b").matcher(s);
        // Forgets what a failed cross-reference read defined, so the scanned offsets take effect.
        defined.clear();
        List<int[]> found = new ArrayList<int[]>();
        while (m.find()) found.add(new int[] { Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), m.start() });
        // Defines from the end of the file backwards; because the first call wins, the last copy
        // of an object updated in place is the one kept.
        for (int i = found.size() - 1; i >= 0; i--) define(found.get(i)[0], found.get(i)[1], found.get(i)[2], -1, 0);
        int t = s.lastIndexOf("trailer");
        if (t >= 0) {
            // Skips the seven letters of "trailer" and parses the dictionary that follows its last
            // occurrence.
            parser.seek(t + 7);
            trailer = (TypedDictionary)parser.readObject();
        } else {
            // a file whose cross-reference is a stream has its trailer entries in that stream
            for (int[] f : found) {
                String head = s.substring(f[2], Math.min(s.length(), f[2] + 200));
                // Each object whose first 200 characters mention /XRef is read as a
                // cross-reference stream, which also records the objects it places in object
                // streams; the last such stream in the file becomes the trailer.
                if (head.contains("/XRef")) trailer = readXrefStream(parser, f[2]);
            }
        }
    }

    /**
     * Read one object at its recorded offset. A failure is counted, not thrown, so the other
     * objects are still read.
     */
    void readObject(ObjectWriter.IndirectObject io, ObjectParser parser, int[] readFailures, int[] objectCount) {
        try {
            parser.seek(io.getOffset());
            // Skips the object number and generation tokens; the third token must be obj.
            parser.nextToken();
            parser.nextToken();
            ByteBuffer t = parser.nextToken();
            if (t == null || !t.equalsString("obj")) throw new IOException("No object at " + io.getOffset());
            setValue(io, parser.readObject());
            // The counters are shared by the threads that read objects, so each update holds the
            // array's lock.
            synchronized (objectCount) {
                objectCount[0]++;
            }
        } catch (Exception e) {
            synchronized (readFailures) {
                readFailures[0]++;
            }
            PDF.LOGGER.warning("RD1", "Can't read object " + io + ": " + e);
        }
    }

    private void setValue(ObjectWriter.IndirectObject io, PDFObject value) {
        if (value instanceof PDFDictionary) {
            ((PDFDictionary)value).indirect = true;
            ((PDFDictionary)value).source = io;
        }
        // A dictionary is marked indirect and tied to its IndirectObject. A missing value is
        // stored as NULL, so the entry is non-null afterwards and the object-stream pass won't
        // overwrite it.
        parserContext.setValue(io, value == null ? PDFObject.NULL : value);
    }

    static String toString(byte[] b) {
        // ISO-8859-1 maps each byte to the char of the same value, so lengths and offsets stay the
        // same.
        return new String(b, StandardCharsets.ISO_8859_1);
    }
}
