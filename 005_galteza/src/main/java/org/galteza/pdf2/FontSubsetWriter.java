/*
 * Collects glyph data, advance and bearing metrics, glyph names and character mappings, each keyed
 * by glyph number. write() then builds the glyf, loca, hmtx, head, hhea, maxp, cmap and post
 * tables from them, and writeFont() lays those tables out as a TrueType file. The TreeMaps keep
 * glyphs, names and characters in ascending order, and the loca offsets, post name indexes and
 * cmap segments all rely on that order. write() reads this state when it is called, so glyphs,
 * names and characters added afterwards are not in its output.
 */
package org.galteza.pdf2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.TreeMap;

import org.galteza.util.BackedInputStream;

/**
 * Writes a TrueType font holding some glyphs of a font program, with their metrics, names and
 * a character map. Glyphs keep their numbers, so composite glyphs still find their parts.
 */
class FontSubsetWriter {

    private final FontProgram program;
    private final TreeMap<Integer,byte[]> glyphs = new TreeMap<Integer,byte[]>();
    private final TreeMap<Integer,int[]> metrics = new TreeMap<Integer,int[]>();
    private final TreeMap<Integer,String> names = new TreeMap<Integer,String>();
    private final TreeMap<Integer,Integer> chars = new TreeMap<Integer,Integer>();

    FontSubsetWriter(FontProgram program) {
        this.program = program;
    }

    /** Add a glyph: its advance and left side bearing, in font units, and its glyf data (or null) */
    void addGlyph(int gid, int advance, int bearing, int flags, BackedInputStream data) throws IOException {
        // A glyph with no data still gets an empty array, so hasGlyph reports it and loca gives it
        // zero length.
        byte[] b = new byte[0];
        if (data != null) {
            b = new byte[(int)data.length()];
            data.seek(0);
            data.readFully(b, 0, b.length);
        }
        glyphs.put(gid, b);
        metrics.put(gid, new int[] { advance, bearing });
    }

    void setGlyphName(int gid, String name) {
        if (name != null) names.put(gid, name);
    }

    boolean hasGlyph(int gid) {
        return glyphs.containsKey(gid);
    }

    void mapChar(int c, int gid) {
        // Characters above 0xffff are dropped, since the format 4 map built by cmap() holds only
        // 16-bit codes.
        if (c <= 0xffff) chars.put(c, gid);
    }

    void write(OutputStream out) throws IOException {
        // The count runs to the highest glyph number plus one, so gaps become empty glyphs with
        // zero metrics; e.g. glyphs 0 and 5 give n = 6, and no glyphs give 1.
        int n = glyphs.isEmpty() ? 1 : glyphs.lastKey() + 1;
        Map<String,byte[]> tables = new TreeMap<String,byte[]>();
        ByteArrayOutputStream glyf = new ByteArrayOutputStream(), loca = new ByteArrayOutputStream(), hmtx = new ByteArrayOutputStream();
        DataOutputStream l = new DataOutputStream(loca), h = new DataOutputStream(hmtx);
        int maxAdvance = 0;
        for (int g = 0; g < n; g++) {
            l.writeInt(glyf.size());
            byte[] b = glyphs.get(g);
            if (b != null) {
                // Padding each glyph to four bytes keeps every loca offset a multiple of four.
                glyf.write(b);
                while (glyf.size() % 4 != 0) glyf.write(0);
            }
            int[] m = metrics.containsKey(g) ? metrics.get(g) : new int[2];
            h.writeShort(m[0]);
            h.writeShort(m[1]);
            maxAdvance = Math.max(maxAdvance, m[0]);
        }
        // The extra loca entry closes the last glyph's range, giving n + 1 offsets.
        l.writeInt(glyf.size());
        tables.put("glyf", glyf.toByteArray());
        tables.put("loca", loca.toByteArray());
        tables.put("hmtx", hmtx.toByteArray());
        ByteArrayOutputStream t = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(t);
        d.writeInt(0x10000); d.writeInt(0x10000); d.writeInt(0); d.writeInt(0x5f0f3cf5);
        d.writeShort(0); d.writeShort(program.getUnitsPerEm()); d.writeLong(0); d.writeLong(0);
        // After the zero bounding box come macStyle from the program's style bits, then
        // indexToLocFormat 1, which declares the 32-bit loca offsets written above.
        d.writeLong(0); d.writeShort(program.getStyleBits()); d.writeShort(8); d.writeShort(2); d.writeShort(1); d.writeShort(0);
        tables.put("head", t.toByteArray());
        t = new ByteArrayOutputStream(); d = new DataOutputStream(t);
        // Ascender and descender are fixed fractions of the em, e.g. 2048 units give 1638 and
        // -409.
        d.writeInt(0x10000); d.writeShort(program.getUnitsPerEm() * 8 / 10); d.writeShort(-program.getUnitsPerEm() / 5); d.writeShort(0);
        // numberOfHMetrics is n because hmtx holds an advance and bearing pair for every glyph.
        d.writeShort(maxAdvance); d.writeShort(0); d.writeShort(0); d.writeShort(0); d.writeShort(1); d.writeShort(0); d.writeShort(0); d.writeLong(0); d.writeShort(0); d.writeShort(n);
        tables.put("hhea", t.toByteArray());
        t = new ByteArrayOutputStream(); d = new DataOutputStream(t);
        // Version 0.5 maxp holds only the glyph count.
        d.writeInt(0x5000); d.writeShort(n);
        tables.put("maxp", t.toByteArray());
        tables.put("cmap", cmap());
        tables.put("post", post(n));
        writeFont(out, tables);
    }

    /** A format 4 character map, one segment a character */
    private byte[] cmap() throws IOException {
        // One segment per character plus the closing segment that ends at 0xffff.
        int segs = chars.size() + 1;
        ByteArrayOutputStream t = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(t);
        d.writeShort(0); d.writeShort(1); d.writeShort(3); d.writeShort(1); d.writeInt(12);
        // Length is the 14-byte header, the 2-byte pad and four arrays of segs shorts: 16 + 8 *
        // segs.
        d.writeShort(4); d.writeShort(16 + segs * 8); d.writeShort(0);
        int pow = Integer.highestOneBit(segs);
        // searchRange is twice the largest power of two not above segs; e.g. 5 segments give 8,
        // entrySelector 2 and rangeShift 2.
        d.writeShort(segs * 2); d.writeShort(pow * 2); d.writeShort(Integer.numberOfTrailingZeros(pow)); d.writeShort((segs - pow) * 2);
        for (int c : chars.keySet()) d.writeShort(c);
        d.writeShort(0xffff);
        d.writeShort(0);
        for (int c : chars.keySet()) d.writeShort(c);
        d.writeShort(0xffff);
        // Each delta is added to its character modulo 65536 to reach the glyph; e.g. 'A' (65) on
        // glyph 3 writes -62.
        for (Map.Entry<Integer,Integer> e : chars.entrySet()) d.writeShort(e.getValue() - e.getKey());
        // Delta 1 maps 0xffff to glyph 0 in the closing segment.
        d.writeShort(1);
        // Zero range offsets make every segment use its delta directly.
        for (int i = 0; i < segs; i++) d.writeShort(0);
        return t.toByteArray();
    }

    /** A format 2 post table naming the glyphs that have names, or format 3 if none do */
    private byte[] post(int n) throws IOException {
        ByteArrayOutputStream t = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(t);
        d.writeInt(names.isEmpty() ? 0x30000 : 0x20000);
        d.writeInt(0); d.writeShort(0); d.writeShort(0); d.writeInt(0); d.writeLong(0); d.writeLong(0);
        if (!names.isEmpty()) {
            d.writeShort(n);
            int k = 0;
            // Named glyphs get indexes from 258 up in glyph order, past the standard Macintosh
            // names, and unnamed ones take 0; names.values() runs in the same order, so the k-th
            // string below matches index 258 + k.
            for (int g = 0; g < n; g++) d.writeShort(names.containsKey(g) ? 258 + k++ : 0);
            for (String s : names.values()) {
                byte[] b = s.getBytes("ISO-8859-1");
                // Each name is written as a length byte followed by its Latin-1 bytes.
                d.writeByte(b.length);
                d.write(b);
            }
        }
        return t.toByteArray();
    }

    private static void writeFont(OutputStream out, Map<String,byte[]> tables) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        // write() always passes eight tables, giving searchRange 128, entrySelector 3 and
        // rangeShift 0.
        int num = tables.size(), pow = Integer.highestOneBit(num);
        d.writeInt(0x10000); d.writeShort(num); d.writeShort(pow * 16); d.writeShort(Integer.numberOfTrailingZeros(pow)); d.writeShort(num * 16 - pow * 16);
        // Table data starts after the 12-byte header and one 16-byte record per table.
        int offset = 12 + num * 16;
        // The TreeMap yields tags in ascending order, as the directory requires, and the data loop
        // below uses the same order, so the offsets match.
        for (Map.Entry<String,byte[]> e : tables.entrySet()) {
            byte[] b = e.getValue();
            int sum = 0;
            // Sums the table as big-endian 32-bit words, zero-filling a final partial word, with
            // int overflow giving the 32-bit wraparound.
            for (int i = 0; i < b.length; i += 4) {
                int v = 0;
                for (int j = 0; j < 4; j++) v = (v << 8) | (i + j < b.length ? b[i + j] & 0xff : 0);
                sum += v;
            }
            d.writeBytes(e.getKey()); d.writeInt(sum); d.writeInt(offset); d.writeInt(b.length);
            // Offsets advance by the length rounded up to four, e.g. 6 to 8, matching the padding
            // written after each table.
            offset += (b.length + 3) & ~3;
        }
        for (byte[] b : tables.values()) {
            d.write(b);
            for (int i = b.length; i % 4 != 0; i++) d.write(0);
        }
        d.flush();
    }
}
