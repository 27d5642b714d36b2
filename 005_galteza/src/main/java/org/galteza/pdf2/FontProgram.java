package org.galteza.pdf2;

import java.awt.Shape;
import java.util.BitSet;
import java.util.List;

import org.galteza.util.BackedInputStream;

/**
 * An OpenType font program: its glyphs and metrics, and its GSUB and GPOS lookups, which
 * substitute and position the glyphs of a run of text.
 */
abstract class FontProgram {

    static final int FEATURE_INIT = 0, FEATURE_MEDI = 1, FEATURE_FINA = 2, FEATURE_ISOL = 3;

    Lookup[] gsubLookups = new Lookup[0];
    Lookup[] gposLookups = new Lookup[0];

    abstract String getName();
    /** The glyph for a character, or 0 */
    abstract int getGlyph(int c);
    abstract int getUnitsPerEm();
    abstract int getNumGlyphs();
    abstract int getAdvance(int glyph);
    abstract int getBearing(int glyph);
    abstract Shape getGlyphShape(int glyph);
    /** The data of one glyph, or null if it is empty */
    abstract BackedInputStream getGlyphData(int glyph);
    abstract String[] getGlyphNames();
    abstract int getMaxChar();
    abstract boolean isBold();
    abstract boolean isItalic();
    abstract int getStyleBits();
    abstract boolean hasUniformLineMetrics();

    int glyphIndex(char c) {
        return getGlyph(c);
    }

    int getGlyphAdvance(int glyph) {
        return getAdvance(glyph);
    }

    /** The advance of a glyph in thousandths of an em */
    int getWidth(int glyph) {
        return getAdvance(glyph) * 1000 / getUnitsPerEm();
    }

    /**
     * Run the substitution lookups, then the positioning lookups, over a list of
     * {@link Glyph}s, which is changed in place.
     */
    void applyLookups(List sequence) {
        for (Lookup[] table : new Lookup[][] { gsubLookups, gposLookups }) {
            for (Lookup lookup : table) {
                for (int pos = 0; pos < sequence.size(); pos++) {
                    for (int k = 0; k < lookup.getSubtableCount(); k++) {
                        Lookup.LookupSubtable s = lookup.getSubtable(k);
                        if (s != null && s.apply(sequence, pos) > 0) break;
                    }
                }
            }
        }
    }

    /** A glyph in a run of text, with its position adjustments and the features that apply */
    class Glyph {
        int cid;
        int flags;
        final BitSet features;
        int glyphClass;
        int xPlacement, yPlacement, xAdvance, yAdvance;
        Glyph attachedTo;

        Glyph(int cid) {
            this.cid = cid;
            this.features = new BitSet();
        }

        Glyph(Glyph other) {
            cid = other.cid;
            flags = other.flags;
            features = (BitSet)other.features.clone();
            glyphClass = other.glyphClass;
            xPlacement = other.xPlacement;
            yPlacement = other.yPlacement;
            xAdvance = other.xAdvance;
            yAdvance = other.yAdvance;
        }

        /** Flag bit 1 marks right-to-left text */
        boolean isRightToLeft() {
            return (flags & 1) != 0;
        }

        /** The GDEF class: 1 base, 2 ligature, 3 mark, 4 component */
        int getGlyphClass() {
            return glyphClass;
        }

        void adjust(ValueRecord v) {
            if (v == null) return;
            xPlacement += v.xPlacement;
            yPlacement += v.yPlacement;
            xAdvance += v.xAdvance;
            yAdvance += v.yAdvance;
        }

        /** Place this mark so its anchor meets the base glyph's anchor */
        void attach(Glyph base, Anchor baseAnchor, Anchor markAnchor) {
            attachedTo = base;
            if (baseAnchor != null && markAnchor != null) {
                xPlacement = base.xPlacement + baseAnchor.x - markAnchor.x;
                yPlacement = base.yPlacement + baseAnchor.y - markAnchor.y;
            }
        }

        public String toString() {
            return Integer.toHexString(cid);
        }
    }

    /** A lookup: a list of subtables, each tried in turn */
    static class Lookup {
        final LookupSubtable[] subtables;

        Lookup(int count) {
            subtables = new LookupSubtable[count];
        }

        int getSubtableCount() {
            return subtables.length;
        }

        LookupSubtable getSubtable(int i) {
            return subtables[i];
        }

        /** One subtable of a lookup */
        abstract class LookupSubtable {
            /**
             * Apply the subtable at a position of the sequence, returning how many glyphs it
             * matched, or 0 if it did not apply.
             */
            abstract int apply(List sequence, int position);

            /** The glyph an offset away in reading order, or null past either end */
            FontProgram.Glyph getGlyph(List sequence, int position, int offset) {
                Glyph g = (Glyph)sequence.get(position);
                int i = g.isRightToLeft() ? position - offset : position + offset;
                return i >= 0 && i < sequence.size() ? (Glyph)sequence.get(i) : null;
            }
        }
    }

    /** A position adjustment */
    static class ValueRecord {
        int xPlacement, yPlacement, xAdvance, yAdvance;

        public String toString() {
            return "[" + xPlacement + "," + yPlacement + "," + xAdvance + "," + yAdvance + "]";
        }
    }

    /** The adjustments of a pair of glyphs */
    static class PairValueRecord {
        int secondGlyph;
        ValueRecord value1, value2;
    }

    /** A point on a glyph that marks attach to */
    static class Anchor {
        int x, y, markClass;

        public String toString() {
            return "(" + x + "," + y + ")";
        }
    }

    /** A contextual rule: the input glyphs or classes after the first, and the lookups to run (position << 16 | lookup index) */
    static class SequenceRule {
        int[] input, lookups;
    }

    /** A chained contextual rule, with the glyphs or classes before and after the input */
    static class ChainedSequenceRule extends SequenceRule {
        int[] backtrack, lookahead;
    }
}
