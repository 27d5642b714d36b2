/*
 * Finds PDF resources that are identical and makes every reference point at one copy. processTree
 * walks the object tree, and processNode hands each dictionary entry and array element to five
 * MergeStrategy instances. Each strategy records where each object it accepts is referenced, as a
 * parent plus a key or index. After the walk, mergeAll runs each strategy's mergeEntries in array
 * order. Each pass compares its candidates pair by pair and rewrites the recorded references of
 * every match to point at the surviving object. A shared set of merged-away objects lets later
 * strategies skip objects already replaced.
 */
package org.galteza.pdf2;

import java.io.IOException;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.galteza.util.BackedInputStream;
import org.galteza.util.Tuple;

/**
 * <p>Walks all objects in a PDF and merges identical resources
 * wherever they are found</p>
 *
 */
class ResourceMerger extends TreeWorker {

    /**
     * Null until mergeAll fills it, so processNode may only run during the processTree call that
     * mergeAll makes; the array order is also the order in which the strategies merge.
     */
    private MergeStrategy[] strategies;
    private final PDF pdf;
    /**
     * Both flags are read once, at construction: the first turns on one summary line per strategy,
     * the second one line per compared pair.
     */
    private final boolean logMerges = PDF.isDebugEnabled("MergeResources");
    private final boolean logMergeDetails = PDF.isDebugEnabled("MergeResourcesDetail");
    /**
     * Stays null unless the trailer's Root resolves through the object writer; when set, each
     * strategy keys its map by this order instead of hashing.
     */
    private Comparator order;

    ResourceMerger(final PDF pdf) {
        this.pdf = pdf;

        // Where the document has an xref, order objects by their position in it
        // (falling back to the hashcode) so they are always compared in the same
        // order. Otherwise a HashMap with indeterminate order is used.
        if (pdf.getObjectWriter().getIndirectObject(pdf.getTrailerEntry("Root")) != null) {
            // The comparator falls back to the difference of hash codes when either object has no
            // entry in the writer, or when number and generation are both equal; for example,
            // objects 5 0 and 7 0 give -2, so the result is -1.
            final ObjectWriter xref = pdf.getObjectWriter();
            order = new Comparator() {
                public int compare(Object a, Object b) {
                    ObjectWriter.IndirectObject m = xref.getIndirectObject((PDFObject)a);
                    ObjectWriter.IndirectObject n = xref.getIndirectObject((PDFObject)b);
                    long c = 0;
                    if (m != null && n != null) {
                        c = m.getNumber() - n.getNumber();
                        if (c == 0)
                            c = m.getGeneration() - n.getGeneration();
                    }
                    // The hash codes are subtracted as longs, so a pair such as Integer.MAX_VALUE
                    // and -1 gives a positive result instead of wrapping to a negative int.
                    if (c == 0)
                        c = (long)a.hashCode() - b.hashCode();
                    return c < 0 ? -1 : c > 0 ? 1 : 0;
                }
            };
        }
    }

    /**
     * The strategies are built here, after the constructor has set order, because each
     * MergeStrategy constructor reads order to choose its map, and because processNode loops over
     * the array during the walk.
     */
    void mergeAll() {
        strategies = new MergeStrategy[] {
            new OpenTypeFontMerger(),
            new StreamMerger(),
            new ColorSpaceMerger(),
            new UnembeddedFontMerger(),
            new RawFontMerger()
        };
        try {
            processTree(pdf);
        }
        catch (Exception e) {
            // Any exception thrown by the walk is passed through PDFObject.wrapException and
            // rethrown, so no merging happens after a failed walk.
            throw PDFObject.wrapException(e);
        }

        // This set holds the objects that have been merged into another object; it is shared so
        // that a later strategy skips objects an earlier one has already replaced.
        Set made = new HashSet();
            for (int i=0;i<strategies.length;i++) {
                strategies[i].mergeEntries(made);
            }
    }

    /**
     * A proxy is unwrapped first, so the checks below see the real dictionary or array. Dictionary
     * keys are recorded as Strings and array positions as boxed Integers, and mergeEntries casts
     * to exactly these types when it writes the survivor back.
     */
    void processNode(PDFObject o, int depth) {
        if (o instanceof ProxyObject) {
            o = ((ProxyObject)o).getDelegate();
        }

        if (o instanceof PDFDictionary) {
            PDFDictionary dict = (PDFDictionary)o;
            for (Iterator i=dict.entryIterator();i.hasNext();) {
                Map.Entry entry = (Map.Entry)i.next();
                String key = (String)entry.getKey();
                PDFObject value = (PDFObject)entry.getValue();
                // Indirect dictionary values are resolved before the strategies see them, so an
                // object reached through several references is recorded under one map key. Array
                // elements are passed on as they are.
                if (value instanceof PDFIndirectValue)
                    value = ((PDFIndirectValue)value).getValue();
                for (int j=0;j<strategies.length;j++) {
                    if (strategies[j].acceptsEntry(dict, key, value))
                        strategies[j].record(dict, key, value);
                }
            }
        }
        else if (o instanceof PDFArray) {
            PDFArray arr = (PDFArray)o;
            for (int i=0;i<arr.size();i++) {
                PDFObject value = arr.get(i);
                for (int j=0;j<strategies.length;j++) {
                    if (strategies[j].acceptsElement(arr, i, value))
                        strategies[j].record(arr, new Integer(i), value);
                }
            }
        }
    }

    /**
     * Collects candidate objects, then merges each pair that compare finds identical. The number
     * of comparisons grows with the square of the number of objects.
     */
    private abstract class MergeStrategy {

        Map sources;  // key: the object. value: a Collection of Tuples (parent, key) where the parents all had object as the value for that key.

        /**
         * The outer instance's order must already be set when this runs, because this is the point
         * where the choice between HashMap and TreeMap is made.
         */
        MergeStrategy() {
            if (order==null) {
                sources = new HashMap();
            }
            else {
                sources = new TreeMap(order);
            }
        }

        abstract boolean accepts(PDFObject o);

        boolean acceptsEntry(PDFDictionary dict, String key, PDFObject value) {
            return accepts(value);
        }

        boolean acceptsElement(PDFArray arr, int index, PDFObject value) {
            return accepts(value);
        }

        /**
         * The map is locked only to find or create the value's set, and the set is locked only to
         * add to it. A LinkedHashSet keeps the references in the order they were recorded.
         */
        void record(PDFObject parent, Object key, PDFObject value) {
            Set s;
            synchronized (sources) {
                s = (Set)sources.get(value);
                if (s==null) {
                    sources.put(value, s = new LinkedHashSet());
                }
            }
            synchronized (s) {
                s.add(new Tuple(parent, key));
            }
        }

        /**
         * Loop through the entries and compare each object against every other object.
         * If any two are the same, perform a merge
         */
        void mergeEntries(Set made) {
            // Each unmerged object is compared with every other unmerged object. On a match, each
            // recorded reference of the second object is rewritten to the first, and the second
            // object goes into made. For example, if A, B and C are identical, the outer pass over
            // A absorbs B and C, and the outer passes over B and C are then skipped.
            long now = System.currentTimeMillis();
            // The size before this pass is kept for the summary log, which prints it as
            // before+counter/candidates.
            int before = made.size();
            int counter = 0;
            for (Iterator i=sources.entrySet().iterator();i.hasNext();) {
                Map.Entry entry = (Map.Entry)i.next();
                PDFObject key = (PDFObject)entry.getKey();
                if (made.contains(key)) // skip objects already merged into another
                    continue;

                // Both objects are attached and loaded before comparing, because compare reads
                // their contents.
                key.attach(pdf.getObjectWriter());
                key.load();

                for (Iterator j=sources.entrySet().iterator();j.hasNext();) {
                    Map.Entry entry2 = (Map.Entry)j.next();
                    // Entries are compared by identity here, so an object is never compared with
                    // itself.
                    if (entry2 == entry) 
                        continue;

                    PDFObject key2 = (PDFObject)entry2.getKey();
                    if (made.contains(key2)) // already merged into another target
                        continue;
                    key2.attach(pdf.getObjectWriter());
                    key2.load();

                    String matchfail;
                    // compare returns null on a match and a short reason otherwise.
                    if ((matchfail = compare(key, key2)) == null) {
                        if (logMergeDetails)
                            PDF.logger.debug("MergeResources", "Merged " + this + ": " + key + " " + key2);
                        counter++;
                        // The second object's references are copied into the first object's
                        // collection, so the survivor's collection lists every place it is now
                        // used.
                        Collection values = (Collection)entry2.getValue();
                        for (Iterator k=values.iterator();k.hasNext();) {
                            Tuple t = (Tuple)k.next();
                            PDFObject parent = (PDFObject)t.get(0);
                            if (parent instanceof PDFDictionary) {
                                String str = (String)t.get(1);
                                ((PDFDictionary)parent).put(str, key);
                            }
                            else if (parent instanceof PDFArray) {
                                int ndx = ((Integer)t.get(1)).intValue();
                                ((PDFArray)parent).set(ndx, key);
                            }
                        }
                        ((Collection)entry.getValue()).addAll(values);
                        // Adding the absorbed object here makes the inner and outer loops skip it
                        // from now on, so it is never chosen as a survivor later.
                        made.add(key2);
                    }
                    else {
                        if (logMergeDetails)
                            PDF.logger.debug("MergeResources", "Failed " + this + ": " + key + " " + key2 + ": " + matchfail);
                    }
                }
            }
            if (logMerges)
                PDF.logger.debug("MergeResources", this + " " + before + "+" + counter + "/" + sources.size() + " in " + (System.currentTimeMillis() - now) + "ms");
        }

        abstract String compare(PDFObject o1, PDFObject o2);
    }

    /**
     * Merges two ColorSpace objects if they are the same
     */
    private class ColorSpaceMerger extends MergeStrategy {

        public String toString() {
            return "ColorSpace";
        }

        boolean accepts(PDFObject o) {
            return o instanceof PDFColorSpace;
        }

        String compare(PDFObject o1, PDFObject o2) {
            PDFColorSpace cs1 = (PDFColorSpace)o1;
            PDFColorSpace cs2 = (PDFColorSpace)o2;
            // Color spaces whose names start with Device are never merged; any other pair merges
            // only when isEquivalent holds.
            if (!cs1.getName().startsWith("Device") && cs1.isEquivalent(cs2)) {
                return null;
            }
            return "content";
        }

    }

    /**
     * Merge streams if they have the same dictionary and contents.
     */
    private class StreamMerger extends MergeStrategy {

        public String toString() {
            return "Stream";
        }

        boolean accepts(PDFObject o) {
            return o instanceof PDFStream;
        }
        
        String compare(PDFObject o1, PDFObject o2) {
            PDFStream s1 = (PDFStream)o1;
            PDFStream s2 = (PDFStream)o2;
            // The cheap checks come first: entry count, then Length, then each of s1's entries
            // against s2's raw value. Only then is the stream content compared. The reason codes
            // map1, map2, map3 and content show which step failed.
            if (s1.size() == s2.size()) {
                if (s1.get("Length").equals(s2.get("Length"))) {
                    for (Iterator i=s1.entryIterator();i.hasNext();) {
                        Map.Entry e = (Map.Entry)i.next();
                        if (!e.getValue().equals(s2.getRaw((String)e.getKey()))) {
                            return "map3";
                        }
                    }
                    if (s1.contentEquals(s2)) {
                        return null;
                    }
                    return "content";
                }
                return "map2";
            }
            return "map1";
        }

    }

    /**
     * Merges two unembedded Fonts
     */
    private class UnembeddedFontMerger extends MergeStrategy {

        public String toString() {
            return "UnembeddedFont";
        }

        boolean accepts(PDFObject o) {
            // Only fonts with no embedded font file are accepted here.
            return o instanceof PDFFont && ((PDFFont)o).getFontFile() == null;
        }

        String compare(PDFObject o1, PDFObject o2) {
            PDFFont f1 = (PDFFont)o1;
            PDFFont f2 = (PDFFont)o2;
            if (!f1.getBaseName().equals(f2.getBaseName())) {
                return "name";
            }
            // Widths are compared only for codes 0 to 255 that f2's encoding maps to a non-zero
            // character. The result of the encoding merge then becomes the compare result, where
            // null means a match.
            for (int i=0;i<256;i++) {
                if (f2.getEncoding().getCharacter(i)!=0) {
                    if (f1.getWidth(i) != f2.getWidth(i)) {
                        return "width[" + i + "] = " + f1.getWidth(i) + " or " + f2.getWidth(i);
                    }
                }
            }
            return f1.getEncoding().merge(f2.getEncoding());
        }
    }

    /**
     * Merges two OpenType Fonts
     */
    private class OpenTypeFontMerger extends MergeStrategy {

        public String toString() {
            return "OpenTypeFont";
        }

        boolean accepts(PDFObject o) {
            return o instanceof OpenTypeFont && ((OpenTypeFont)o).isMergeable();
        }

        String compare(PDFObject o1, PDFObject o2) {
            OpenTypeFont f1 = (OpenTypeFont)o1;
            OpenTypeFont f2 = (OpenTypeFont)o2;
            // Fonts with different parsers never match. If f1's encoding is in use, the two
            // encodings must merge first; in every matching case, f2's codes are then added to
            // f1's encoding.
            if (f1.getParser().equals(f2.getParser())) {
                String result;
                FontEncoding f1Enc = f1.getEncoding(), f2Enc = f2.getEncoding();
                if ((f1Enc.isUsed()) && (result = f1Enc.merge(f2Enc)) != null) {
                    return result;
                }
                f1Enc.addCodes(f2Enc.getCodes());
                return null;
            }
            else {
                return "parser";
            }
        }
    }

    /**
     * Merges two Fonts read in from binary
     */
    private class RawFontMerger extends MergeStrategy {

        public String toString() {
            return "OpenTypeFont(read)";
        }

        boolean accepts(PDFObject o) {
            return o instanceof EmbeddedFont2 && ((EmbeddedFont2)o).getFontProgram() != null;
        }

        String compare(PDFObject f1o, PDFObject f2o) {
            EmbeddedFont2 f1 = (EmbeddedFont2)f1o;
            EmbeddedFont2 f2 = (EmbeddedFont2)f2o;
            
            String f1name = f1.getBaseName();
            String f2name = f2.getBaseName();
            // A subset base name carries a seven-character tag, six letters and a plus sign, which
            // is removed; for example, ABCDEF+Name becomes Name.
            if (f1.isSubset()) f1name = f1name.substring(7);
            if (f2.isSubset()) f2name = f2name.substring(7);
            if (!f1name.equals(f2name)) {
                return "name";
            }

            try {
                // The Flags values from both font descriptors must be equal.
                int f1flags = f1.getFontDescriptor().get("Flags").intValue();
                int f2flags = f2.getFontDescriptor().get("Flags").intValue();
                if (f1flags != f2flags) {
                    return "flags=" + f1flags + " or " + f2flags;
                }

                String result;
                FontEncoding f1Enc = f1.getEncoding(), f2Enc = f2.getEncoding();
                // When the encodings are not compatible, the reason returned names the two
                // encodings, not the message from checkCompatible.
                if ((result = f1Enc.checkCompatible(f2Enc, false)) != null) {
                    return "enc=" + f1Enc + " or " + f2Enc;
                }
                // Fonts that are not subsets match once name, flags and encoding agree, and no new
                // font program is built for them.
                if (!f1.isSubset()) {
                    return null;
                }

                /*      
                 * Subset both fonts. Both must have identical:
                 *
                 *    - cid contents
                 *    - cid -> gid mapping
                 *    - cid -> width mapping
                 *    - ems
                 *
                 * for a match to be found.
                 */
                
                FontProgram f1font = f1.getFontProgram();
                FontProgram f2font = f2.getFontProgram();
                // The subset writer builds one font program that holds the glyphs of both fonts.
                // f1widths maps each glyph id to its width in thousandths of an em.
                FontSubsetWriter ch = new FontSubsetWriter(f1font);
                Map f1widths = new HashMap();

                int spaceGid;
                // The space glyph is taken from f1, or from f2 when f1 maps U+0020 to glyph 0. It
                // is kept below even if its glyph data is empty.
                if ((spaceGid=f1font.getGlyph(0x20)) == 0)
                    spaceGid = f2font.getGlyph(0x20);

                /* Check we have same ems */
                int f1ems = f1font.getUnitsPerEm();
                // Both fonts must use the same units per em, because glyphs are copied as they are
                // and widths are compared after scaling.
                int f2ems = f2font.getUnitsPerEm();
                if (f1ems != f2ems) {
                    return "ems = " + f1ems + " or " + f2ems;
                }

                String[] f1names = f1font.getGlyphNames();

                for (int i=0;i<f1font.getNumGlyphs();i++) {
                    BackedInputStream in = f1font.getGlyphData(i);
                    if (in.length() > 0 || i == spaceGid) {
                        int width = f1font.getAdvance(i);
                        ch.addGlyph(i, width, f1font.getBearing(i), 0, in);
                        // Widths are scaled to 1000 units per em with integer division; for
                        // example, an advance of 1024 at 2048 units per em gives 500.
                        f1widths.put(new Integer(i), new Integer(width*1000/f1ems));
                        ch.setGlyphName(i, (i >= f1names.length) ? null : f1names[i]);
                    }
                }

                String[] f2names = f2font.getGlyphNames();

                // For f2, only glyphs with data are added, with no exception for the space glyph.
                // A glyph id that f1 also used must have the same scaled width, or the fonts do
                // not match.
                for (int i=0;i<f2font.getNumGlyphs();i++) {
                    BackedInputStream in = f2font.getGlyphData(i);
                    if (in.length() > 0) {
                        int width = f2font.getAdvance(i);
                        ch.addGlyph(i, width, f2font.getBearing(i), 0, in);
                        // put returns the width f1 recorded for this glyph id, or null if f1 had
                        // no glyph with data there.
                        Integer prevwidth = (Integer)f1widths.put(new Integer(i), new Integer(width*1000/f2ems));
                        if (prevwidth != null && prevwidth.intValue() != width*1000/f2ems) {
                            return "cidwidth[" + i + "] = " + prevwidth + " or " + (width*1000/f2ems);
                        }
                        ch.setGlyphName(i, (i >= f2names.length) ? null : f2names[i]);
                    }
                }

                /*    
                 * Make sure cmap matches for chars which are present
                 * in both fonts (but not necessarily chars present
                 * in only one)
                 */
                
                int ccount = Math.max(f1font.getMaxChar(), f2font.getMaxChar());
                // Character codes from 0 up to, but not including, the larger of the two maximum
                // codes are checked.
                for (int i=0;i<ccount;i++) {
                    int j = f1font.getGlyph(i);
                    int k = f2font.getGlyph(i);
                    // When one font maps a code to glyph 0, the other font's glyph is used. For
                    // example, if code 0x41 maps to glyph 36 in f1 and to 0 in f2, both become 36,
                    // so characters found in only one font never cause a mismatch.
                    if (j == 0)
                        j = k;
                    else if (k == 0)
                        k = j;
                    if (j == k) {
                        // A code is mapped only when the subset holds its glyph, except that 0x20
                        // is mapped even if the glyph was not added.
                        if (j != 0 && (ch.hasGlyph(j) || i == 0x20))
                            ch.mapChar(i, j);
                    }
                    else if ((j != 0x20 && j != 0xa0) || (k != 0x20 && k!=0xa0)) {
                        return "cmap, uni=U+" + Integer.toHexString(i) + " cid=" + j + " or " + k;
                    }
                }

                /*
                 * Now it's safe to combine widths and encodings. Do that, and
                 * if both succeed write out the new font file
                 */

                PDFStream ff = new PDFStream();
                // Widths are merged before encodings, and the encoding merge runs only if the
                // width merge returns null. The new stream is attached only when both return null.
                if ((result = f1.mergeWidths(f2, f1widths)) != null 
                        || ((result = f1Enc.merge(f2Enc)) != null)) {
                    return result; 
                }
                else {
                    ContentStreamWriter out = new ContentStreamWriter(ff);
                    try {
                        // The subset is written and completed before the writer is closed, and
                        // close runs even if writing throws.
                        ch.write(out);
                        out.complete();
                    }
                    finally {
                        out.close();
                    }
                    // Length1 is set to the number of bytes written. The new stream then replaces
                    // f1's FontFile2, so the surviving font holds the glyphs of both fonts.
                    ff.put("Length1", PDFNumberFactory.valueOf(out.getBytesWritten()));
                    f1.getFontDescriptor().put("FontFile2", ff);
                }
                // Both merges returned null to reach this line, so null is returned and the pair
                // is counted as a match.
                return result;
            }
            catch (IOException e) {
                // Ignore errors
                e.printStackTrace();
            }
            // Reached after an IOException has been printed; the pair is not counted as a match.
            return "io";
        }
    }


}
