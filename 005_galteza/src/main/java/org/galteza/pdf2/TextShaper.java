/*
 * Rewrites a slice of a char array in place using the font's precomposed glyphs, and returns the
 * slice's new length. shape scans the slice once to normalise line and paragraph separators and to
 * decide which passes are needed. It then runs Latin ligatures, Armenian/Hebrew ligatures and
 * Arabic contextual forms in that order, each pass taking the length left by the one before. No
 * pass lengthens the text, so characters past the returned length are leftovers. The font is
 * queried at construction for Latin ligature glyphs and lazily for the Armenian/Hebrew table;
 * Arabic forms are checked against the font only in the isolated case.
 */
package org.galteza.pdf2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.galteza.util.SparseArray;

/**
 * Perform text shaping duties on a section of text, currently only
 * ligatures and related operations.
 *
 * @see PDFFont
 */
final class TextShaper {

    /**
     * The font whose glyph coverage decides which ligatures and forms may be emitted.
     */
    final PDFFont font;
    /**
     * Copied from the font. A monospaced font skips the Latin ligature pass entirely.
     */
    final boolean monospaced;
    /**
     * Decides whether ASCII text turns on the Latin ligature pass in shape.
     */
    final boolean ligaturesEnabled;
    /**
     * Gates the double-hyphen case in applyLatinLigatures; the constructor sets it to false.
     */
    final boolean emDashEnabled;
    /**
     * These five flags record whether the font defines U+FB00 to U+FB04, so applyLatinLigatures
     * writes a ligature only when its flag is set.
     */
    final boolean ffLigature;
    final boolean fiLigature;
    final boolean flLigature;
    final boolean ffiLigature;
    final boolean fflLigature;

    /**
     * Queries the font once for the five Latin ligature glyphs and its monospace flag. The
     * Armenian/Hebrew table is left for shape to build on demand.
     */
    TextShaper(PDFFont font, boolean ligaturesEnabled) {
        this.font = font;
        ffLigature = font.isDefined('\uFB00');
        fiLigature = font.isDefined('\uFB01');
        flLigature = font.isDefined('\uFB02');
        ffiLigature = font.isDefined('\uFB03');
        fflLigature = font.isDefined('\uFB04');
        emDashEnabled = false;
        monospaced = font.isMonospace();
        this.ligaturesEnabled = ligaturesEnabled;
    }

    /**
     * Works in place on chars[offset, offset+len) and returns the new length, which is never more
     * than len. Callers must use only that many characters afterwards. A null locale gives a null
     * language, which skips the Armenian/Hebrew pass.
     */
    int shape(char[] chars, int offset, int len, Locale locale) {

        // First, some pre-processing. This involves mapping certain characters into others, so that
        // the end user doesn't need to worry about the differences between 0x0A and 0x2029 (paragraph break)

        boolean mightHaveRTL = false;
        boolean mightNeedFractionSlash = false;
        boolean needTextShaping = false;
        boolean needArabicShaping = false;
        // Locale.getLanguage gives a lowercase code, which is compared below against the Yiddish
        // and Armenian codes.
        String lang = locale == null ? null : locale.getLanguage();
        for (int i = offset; i < offset + len; i++) {
            char c = chars[i];
            // needTextShaping takes the value of ligaturesEnabled whenever an ASCII character is
            // seen, so with ligatures disabled the Latin pass stays off however much ASCII there
            // is.
            if (c < 0x80) {
                needTextShaping = ligaturesEnabled;
            } else {
                // LS and PS are the only characters rewritten in this scan; other characters above
                // 0x7F only set flags for the later passes.
                switch (c) {
                    case 0x2028: // LS and PS converted to LF
                    case 0x2029:
                        chars[i] = '\n';
                        break;
                    case 0x2044: // fraction slash
                        mightNeedFractionSlash = true;
                        break;
                    default: {
                        // 0x0530 to 0x05FF flags possible Armenian/Hebrew ligatures, and 0x0600 to
                        // 0x06FF requests Arabic shaping; characters outside these ranges set
                        // neither flag.
                        if (c >= 0x0530 && c < 0x0600) {
                            mightHaveRTL = true;  // Armenian or Hebrew
                        } else if (c >= 0x0600 && c < 0x0700) {
                            needArabicShaping = true;
                        }
                        break;
                    }
                }
            }
        }

        // Main shaping operations then.

        if (!monospaced && needTextShaping) {
            // Runs only for proportional fonts, and only when ASCII was seen with ligatures
            // enabled.
            len = applyLatinLigatures(chars, offset, len, locale);
        }
        // The table is built once per shaper on first use. It is applied only when the language is
        // yi, ji or hy, so Hebrew text under any other language code is left as it is.
        if (mightHaveRTL && ("yi".equals(lang) || "ji".equals(lang) || "hy".equals(lang))) {
            if (hebrewLigatureMap == null) {
                initHebrewLigatureMap();
            }
            len = applyHebrewLigatures(chars, offset, len, locale);
        }
        // Arabic shaping runs whatever the locale, whenever a character in 0x0600 to 0x06FF was
        // seen.
        if (needArabicShaping) {
            len = applyArabicForms(chars, offset, len, locale);
        }
        return len;
    }

    /**
     * Makes one left-to-right pass that collapses f-sequences into ligature code points, shifting
     * the tail left over the consumed letters and counting them in removed. When a third letter
     * follows ff, ffl and ffi are tried before ff. Example with all ligatures defined: "office"
     * (len 6) at i=1 sees f, f, i, writes U+FB03, moves "ce" from index 4 to index 2, and returns
     * 4 for o, U+FB03, c, e.
     */
    private int applyLatinLigatures(char[] chars, int offset, int len, Locale locale) {
        int removed = 0;
        // The bound shrinks with removed, so chars[offset+i+1] is always inside the shortened
        // text.
        for (int i = 0; i < len - removed - 1; i++) {
            char c = chars[offset + i];
            switch (c) {
                case 'f': {
                    char c1 = chars[offset + i + 1];
                    // The test i < len - removed - 2 ensures a third character exists before
                    // chars[offset+i+2] is read.
                    if (c1 == 'f' && ((i < (len - removed - 2)))) {
                        char c2 = chars[offset + i + 2];
                        if (c2 == 'l' && fflLigature) {
                            chars[offset + i] = '\uFB04';
                            removed = removed + 2;
                            System.arraycopy(chars, offset + i + 3, chars, offset + i + 1, len - i - 3);
                        } else if (c2 == 'i' && ffiLigature) {
                            chars[offset + i] = '\uFB03';
                            removed = removed + 2;
                            System.arraycopy(chars, offset + i + 3, chars, offset + i + 1, len - i - 3);
                        } else if (ffLigature) {
                            chars[offset + i] = '\uFB00';
                            removed = removed + 1;
                            System.arraycopy(chars, offset + i + 2, chars, offset + i + 1, len - i - 2);
                        }
                    } else if (c1 == 'l' && flLigature) {
                        chars[offset + i] = '\uFB02';
                        removed = removed + 1;
                        System.arraycopy(chars, offset + i + 2, chars, offset + i + 1, len - i - 2);
                    } else if (c1 == 'i' && fiLigature) {
                        chars[offset + i] = '\uFB01';
                        removed = removed + 1;
                        System.arraycopy(chars, offset + i + 2, chars, offset + i + 1, len - i - 2);
                    } else if (c1 == 'f' && ffLigature) {
                        chars[offset + i] = '\uFB00';
                        removed = removed + 1;
                        System.arraycopy(chars, offset + i + 2, chars, offset + i + 1, len - i - 2);
                    }
                    break;
                }
                case '-' : {
                    // Replaces exactly two hyphens with U+2014. The checks on the characters
                    // before and after the pair reject runs of three or more.
                    if (emDashEnabled && chars[offset + i + 1] == '-' && (i == 0 || chars[offset + i - 1] != '-') && (i == len - removed - 2 || chars[offset + i + 2] != '-')) {
                        chars[offset + i] = '\u2014';
                        removed = removed + 1;
                        System.arraycopy(chars, offset + i + 2, chars, offset + i + 1, len - i - 2);
                    }
                    break;
                }
            }
        }
        // Characters beyond this length are stale copies left behind by the shifts.
        return len - removed;
    }

    /**
     * Replaces each occurrence of from with to inside chars[offset, offset+len) and returns the
     * shortened length. After a match the tail is shifted to start at offset+i+1, which fits the
     * one-character replacements that every caller here passes. Scanning resumes after the written
     * character, so a replacement is never rematched in the same call. Example: "cabde", len 5,
     * from "ab", to "x": the match at i=1 writes x, copies "de" from index 3 to index 2, removed
     * becomes 1, and the result is "cxde" with length 4.
     */
    private static int replaceAll(char[] chars, int offset, int len, String from, String to) {
        int fromlen = from.length();
        int tolen = to.length();
        int removed = 0;
        // The upper bound shrinks by removed, so a comparison never reads past the current end of
        // the text; a mismatch moves on to the next start position.
        OUTER: for (int i = 0; i <= len - removed - fromlen; i++) {
            for (int j = 0; j < fromlen; j++) {
                if (chars[offset + i + j] != from.charAt(j)) {
                    continue OUTER;
                }
            }
            for (int j = 0; j < tolen; j++) {
                chars[offset + i + j] = to.charAt(j);
            }
            System.arraycopy(chars, offset + i + fromlen, chars, offset + i + 1, len - i - fromlen);
            removed = removed + (fromlen - tolen);
        }
        return len - removed;
    }


    /**
     * Maps two-character sequences to single presentation-form characters. It is built lazily and
     * holds only targets the font defines, so its contents belong to this shaper's font.
     */
    private Map hebrewLigatureMap;

    /**
     * Adds one entry for each ligature the font defines, then wraps the map as unmodifiable. The
     * U+FB2C and U+FB2D keys begin with U+FB49, which is itself the output of the shin-with-dagesh
     * entry below.
     */
    private void initHebrewLigatureMap() {
        Map tmp = new HashMap();
        if (font.isDefined('\uFB13')) tmp.put("\u0574\u0576", "\uFB13"); // ARMENIAN SMALL LIGATURE MEN NOW / ARMENIAN SMALL LIGATURE MEN ECH / ARMENIAN SMALL LIGATURE MEN INI / ARMENIAN SMALL LIGATURE VEW NOW / ARMENIAN SMALL LIGATURE MEN XEH
        if (font.isDefined('\uFB14')) tmp.put("\u0574\u0565", "\uFB14");
        if (font.isDefined('\uFB15')) tmp.put("\u0574\u056B", "\uFB15");
        if (font.isDefined('\uFB16')) tmp.put("\u057E\u0576", "\uFB16");
        if (font.isDefined('\uFB17')) tmp.put("\u0574\u056D", "\uFB17");
        if (font.isDefined('\uFB1D')) tmp.put("\u05D9\u05B4", "\uFB1D"); // HEBREW LETTER YOD WITH HIRIQ
        if (font.isDefined('\uFB1F')) tmp.put("\u05F2\u05B7", "\uFB1F"); // HEBREW LIGATURE YIDDISH YOD YOD PATAH
        if (font.isDefined('\uFB2A')) tmp.put("\u05E9\u05C1", "\uFB2A"); // HEBREW LETTER SHIN WITH SHIN DOT
        if (font.isDefined('\uFB2B')) tmp.put("\u05E9\u05C2", "\uFB2B"); // HEBREW LETTER SHIN WITH SIN DOT
        if (font.isDefined('\uFB2C')) tmp.put("\uFB49\u05C1", "\uFB2C");
        if (font.isDefined('\uFB2D')) tmp.put("\uFB49\u05C2", "\uFB2D");
        if (font.isDefined('\uFB2E')) tmp.put("\u05D0\u05B7", "\uFB2E");
        if (font.isDefined('\uFB2F')) tmp.put("\u05D0\u05B8", "\uFB2F");
        if (font.isDefined('\uFB30')) tmp.put("\u05D0\u05BC", "\uFB30");
        if (font.isDefined('\uFB31')) tmp.put("\u05D1\u05BC", "\uFB31");
        if (font.isDefined('\uFB32')) tmp.put("\u05D2\u05BC", "\uFB32");
        if (font.isDefined('\uFB33')) tmp.put("\u05D3\u05BC", "\uFB33");
        if (font.isDefined('\uFB35')) tmp.put("\u05D5\u05BC", "\uFB35");
        if (font.isDefined('\uFB36')) tmp.put("\u05D6\u05BC", "\uFB36");
        if (font.isDefined('\uFB38')) tmp.put("\u05D8\u05BC", "\uFB38");
        if (font.isDefined('\uFB39')) tmp.put("\u05D9\u05BC", "\uFB39");
        if (font.isDefined('\uFB3A')) tmp.put("\u05DA\u05BC", "\uFB3A");
        if (font.isDefined('\uFB3B')) tmp.put("\u05DB\u05BC", "\uFB3B");
        if (font.isDefined('\uFB3C')) tmp.put("\u05DC\u05BC", "\uFB3C");
        if (font.isDefined('\uFB3E')) tmp.put("\u05DE\u05BC", "\uFB3E");
        if (font.isDefined('\uFB40')) tmp.put("\u05E0\u05BC", "\uFB40");
        if (font.isDefined('\uFB41')) tmp.put("\u05E1\u05BC", "\uFB41");
        if (font.isDefined('\uFB43')) tmp.put("\u05E3\u05BC", "\uFB43");
        if (font.isDefined('\uFB44')) tmp.put("\u05E4\u05BC", "\uFB44");
        if (font.isDefined('\uFB46')) tmp.put("\u05E6\u05BC", "\uFB46");
        if (font.isDefined('\uFB47')) tmp.put("\u05E7\u05BC", "\uFB47");
        if (font.isDefined('\uFB48')) tmp.put("\u05E8\u05BC", "\uFB48");
        if (font.isDefined('\uFB49')) tmp.put("\u05E9\u05BC", "\uFB49");
        if (font.isDefined('\uFB4A')) tmp.put("\u05EA\u05BC", "\uFB4A");
        if (font.isDefined('\uFB4B')) tmp.put("\u05D5\u05B9", "\uFB4B");
        if (font.isDefined('\uFB4C')) tmp.put("\u05D1\u05BF", "\uFB4C");
        if (font.isDefined('\uFB4D')) tmp.put("\u05DB\u05BF", "\uFB4D");
        if (font.isDefined('\uFB4E')) tmp.put("\u05E4\u05BF", "\uFB4E");
        if (font.isDefined('\uFB4F')) tmp.put("\u05D0\u05DC", "\uFB4F");
        hebrewLigatureMap = Collections.unmodifiableMap(tmp);
    }

    /**
     * Runs replaceAll once per map entry in the HashMap's iteration order. Each call works on the
     * text and length left by the one before.
     */
    private int applyHebrewLigatures(char[] chars, int offset, int len, Locale locale) {
        for (Iterator it = hebrewLigatureMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry)it.next();
            len = replaceAll(chars, offset, len, (String)e.getKey(), (String)e.getValue());
        }
        return len;
    }

    /**
     * Chooses a contextual form for each base character from the joining state of the previous
     * character and the next base character. It skips the combining marks listed in the inline
     * string, which stay in place unchanged, and then merges the pairs described at the replaceAll
     * calls. Example: U+0628 U+0627 becomes U+FE91, because the next character has a second entry
     * and U+0628 has a fourth. It is followed by U+FE8E, because the previous character joins
     * forward and U+0627 has a second entry.
     */
    private int applyArabicForms(char[] chars, int offset, int len, Locale locale) {
        char prevChar = 0;
        for (int i = 0; i < len;) {
            char c = chars[offset + i];
            int j = i + 1;
            while (j < len && "\u064B\u064C\u064D\u064E\u064F\u0650\u0651\u0652\u0653\u0654\u0655\u0670\u06D7\u06D8\u06D9\u06DA\u06DB\u06DC\u06DF\u06E0\u06E1\u06E2\u06E3\u06E4\u06E7\u06E8\u06EA\u06EB\u06EC\u06ED".indexOf(chars[offset + j]) >= 0) j++;
            // nextChar is the next base character after any marks, or 0 at the end of the slice.
            // Because a lookup for 0 yields no forms, the last character never takes a
            // joining-forward form.
            char nextChar = j == len ? 0 : chars[offset + j];
            char shaped = c;
            // The branches are tried in order. If the character is joined on both sides, the third
            // entry is used. If it joins forward only, the fourth entry is used. If it is joined
            // from behind, the second entry is used. Otherwise the first entry is used if the font
            // defines it, and if none of these applies, c is kept.
            if (prevChar != 0 && finalForm(nextChar) != 0 && initialForm(c) != 0) {
                shaped = initialForm(c);
            } else if (finalForm(nextChar) != 0 && medialForm(c) != 0) {
                shaped = medialForm(c);
            } else if (prevChar != 0 && finalForm(c) != 0) {
                shaped = finalForm(c);
            } else if (isolatedForm(c) != 0 && font.isDefined(isolatedForm(c))) {
                shaped = isolatedForm(c);
            }
            chars[offset + i] = shaped;
            // prevChar is nonzero only when c has a fourth entry and the next base character has a
            // second entry. This is the condition the next iteration tests for joining from
            // behind. Characters without table forms reset it to 0.
            prevChar = (medialForm(c) != 0) ? finalForm(nextChar) : 0;
            // i jumps past the marks, so the marks themselves are never shaped.
            i = j;
        }
        // Each pair is a U+0644 form (its third or fourth table entry) followed by the
        // second-entry form of U+0622, U+0623, U+0625 or U+0627, merged into one character. These
        // calls run after the loop because they match the already-shaped output.
        len = replaceAll(chars, offset, len, "\uFEDF\uFE82", "\uFEF5");
        len = replaceAll(chars, offset, len, "\uFEE0\uFE82", "\uFEF6");
        len = replaceAll(chars, offset, len, "\uFEDF\uFE84", "\uFEF7");
        len = replaceAll(chars, offset, len, "\uFEE0\uFE84", "\uFEF8");
        len = replaceAll(chars, offset, len, "\uFEDF\uFE88", "\uFEF9");
        len = replaceAll(chars, offset, len, "\uFEE0\uFE88", "\uFEFA");
        len = replaceAll(chars, offset, len, "\uFEDF\uFE8E", "\uFEFB");
        len = replaceAll(chars, offset, len, "\uFEE0\uFE8E", "\uFEFC");
        return len;
    }

    // Return the isolated form of an Arabic character (first entry of the table)
    
    private static char isolatedForm(char c) {
        // A missing entry, or a string too short for the slot, gives 0, which callers treat as no
        // such form.
        String s = (String)arabicForms.get(c);
        return (s == null || s.length() == 0) ? 0 : s.charAt(0);
    }

    // Return the final form of an Arabic character (second entry of the table)
    
    private static char finalForm(char c) {
        // One-character entries such as U+0621 have no second slot and give 0 here, so a preceding
        // character never joins forward onto them.
        String s = (String)arabicForms.get(c);
        return (s == null || s.length() <= 1) ? 0 : s.charAt(1);
    }

    // Return the third entry of the table, the form joined on both sides
    
    private static char initialForm(char c) {
        // Among the table's entries, only the four-character strings have this slot.
        String s = (String)arabicForms.get(c);
        return (s == null || s.length() <= 2) ? 0 : s.charAt(2);
    }

    // Return the fourth entry of the table, the form joined to the following character only
    
    private static char medialForm(char c) {
        // A nonzero result here is what applyArabicForms treats as being able to join the
        // following character.
        String s = (String)arabicForms.get(c);
        return (s == null || s.length() <= 3) ? 0 : s.charAt(3);
    }

    /**
     * Keyed by code point. Each value is a string of one, two or four forms, read by position by
     * the four lookups above.
     */
    private static final SparseArray arabicForms = new SparseArray(150);
    static {
        arabicForms.put(0x0621, "\uFE80");
        arabicForms.put(0x0622, "\uFE81\uFE82");
        arabicForms.put(0x0623, "\uFE83\uFE84");
        arabicForms.put(0x0624, "\uFE85\uFE86");
        arabicForms.put(0x0625, "\uFE87\uFE88");
        arabicForms.put(0x0626, "\uFE89\uFE8A\uFE8C\uFE8B");
        arabicForms.put(0x0627, "\uFE8D\uFE8E");
        arabicForms.put(0x0628, "\uFE8F\uFE90\uFE92\uFE91");
        arabicForms.put(0x0629, "\uFE93\uFE94");
        arabicForms.put(0x062A, "\uFE95\uFE96\uFE98\uFE97");
        arabicForms.put(0x062B, "\uFE99\uFE9A\uFE9C\uFE9B");
        arabicForms.put(0x062C, "\uFE9D\uFE9E\uFEA0\uFE9F");
        arabicForms.put(0x062D, "\uFEA1\uFEA2\uFEA4\uFEA3");
        arabicForms.put(0x062E, "\uFEA5\uFEA6\uFEA8\uFEA7");
        arabicForms.put(0x062F, "\uFEA9\uFEAA");
        arabicForms.put(0x0630, "\uFEAB\uFEAC"); 
        arabicForms.put(0x0631, "\uFEAD\uFEAE");
        arabicForms.put(0x0632, "\uFEAF\uFEB0");
        arabicForms.put(0x0633, "\uFEB1\uFEB2\uFEB4\uFEB3");
        arabicForms.put(0x0634, "\uFEB5\uFEB6\uFEB8\uFEB7");
        arabicForms.put(0x0635, "\uFEB9\uFEBA\uFEBC\uFEBB");
        arabicForms.put(0x0636, "\uFEBD\uFEBE\uFEC0\uFEBF");
        arabicForms.put(0x0637, "\uFEC1\uFEC2\uFEC4\uFEC3");
        arabicForms.put(0x0638, "\uFEC5\uFEC6\uFEC8\uFEC7");
        arabicForms.put(0x0639, "\uFEC9\uFECA\uFECC\uFECB");
        arabicForms.put(0x063A, "\uFECD\uFECE\uFED0\uFECF");
        // Entries that repeat the key itself, such as U+0640 here and U+200D below, keep the
        // character unchanged while still letting neighbours join across it.
        arabicForms.put(0x0640, "\u0640\u0640\u0640\u0640");
        arabicForms.put(0x0641, "\uFED1\uFED2\uFED4\uFED3");
        arabicForms.put(0x0642, "\uFED5\uFED6\uFED8\uFED7");
        arabicForms.put(0x0643, "\uFED9\uFEDA\uFEDC\uFEDB");
        arabicForms.put(0x0644, "\uFEDD\uFEDE\uFEE0\uFEDF");
        arabicForms.put(0x0645, "\uFEE1\uFEE2\uFEE4\uFEE3");
        arabicForms.put(0x0646, "\uFEE5\uFEE6\uFEE8\uFEE7");
        arabicForms.put(0x0647, "\uFEE9\uFEEA\uFEEC\uFEEB");
        arabicForms.put(0x0648, "\uFEED\uFEEE");
        arabicForms.put(0x0649, "\uFEEF\uFEF0");
        arabicForms.put(0x064A, "\uFEF1\uFEF2\uFEF4\uFEF3");
        arabicForms.put(0x0671, "\uFB50");
        arabicForms.put(0x0672, "\u0672\u0672");
        arabicForms.put(0x0673, "\u0673\u0673");
        arabicForms.put(0x0674, "\u0674");
        arabicForms.put(0x0675, "\u0675\u0675");
        arabicForms.put(0x0676, "\u0676\u0676");
        arabicForms.put(0x0677, "\uFBDD\u0677"); 
        arabicForms.put(0x0678, "\u0678\u0678\u0678\u0678");
        arabicForms.put(0x0679, "\uFB66\uFB67\uFB69\uFB68");
        arabicForms.put(0x067A, "\uFB5E\uFB5F\uFB61\uFB60");
        arabicForms.put(0x067B, "\uFB52\uFB53\uFB55\uFB54");
        arabicForms.put(0x067C, "\u067C\u067C\u067C\u067C");
        arabicForms.put(0x067D, "\u067D\u067D\u067D\u067D");
        arabicForms.put(0x067E, "\uFB56\uFB57\uFB59\uFB58");
        arabicForms.put(0x067F, "\uFB62\uFB63\uFB65\uFB64");
        arabicForms.put(0x0680, "\uFB5A\uFB5B\uFB5D\uFB5C");
        arabicForms.put(0x0681, "\u0681\u0681\u0681\u0681");
        arabicForms.put(0x0682, "\u0682\u0682\u0682\u0682");
        arabicForms.put(0x0683, "\uFB76\uFB77\uFB79\uFB78");
        arabicForms.put(0x0684, "\uFB72\uFB73\uFB75\uFB74");
        arabicForms.put(0x0685, "\u0685\u0685\u0685\u0685");
        arabicForms.put(0x0686, "\uFB7A\uFB7B\uFB7D\uFB7C");
        arabicForms.put(0x0687, "\uFB7E\uFB7F\uFB81\uFB80");
        arabicForms.put(0x0688, "\uFB88\uFB89");
        arabicForms.put(0x0689, "\u0689\u0689");
        arabicForms.put(0x068A, "\u068A\u068A");
        arabicForms.put(0x068B, "\u068B\u068B");
        arabicForms.put(0x068C, "\uFB84\uFB85");
        arabicForms.put(0x068D, "\uFB82\uFB83");
        arabicForms.put(0x068E, "\uFB86\uFB87");
        arabicForms.put(0x068F, "\u068F\u068F");
        arabicForms.put(0x0690, "\u0690\u0690");
        arabicForms.put(0x0691, "\uFB8C\uFB8D");
        arabicForms.put(0x0692, "\u0692\u0692");
        arabicForms.put(0x0693, "\u0693\u0693");
        arabicForms.put(0x0694, "\u0694\u0694");
        arabicForms.put(0x0695, "\u0695\u0695");
        arabicForms.put(0x0696, "\u0696\u0696");
        arabicForms.put(0x0697, "\u0697\u0697");
        arabicForms.put(0x0698, "\uFB8A\uFB8B");
        arabicForms.put(0x0699, "\u0699\u0699");
        arabicForms.put(0x069A, "\u069A\u069A\u069A\u069A");
        arabicForms.put(0x069B, "\u069B\u069B\u069B\u069B");
        arabicForms.put(0x069C, "\u069C\u069C\u069C\u069C");
        arabicForms.put(0x069D, "\u069D\u069D\u069D\u069D");
        arabicForms.put(0x069E, "\u069E\u069E\u069E\u069E");
        arabicForms.put(0x069F, "\u069F\u069F\u069F\u069F");
        arabicForms.put(0x06A0, "\u06A0\u06A0\u06A0\u06A0");
        arabicForms.put(0x06A1, "\u06A1\u06A1\u06A1\u06A1");
        arabicForms.put(0x06A2, "\u06A2\u06A2\u06A2\u06A2");
        arabicForms.put(0x06A3, "\u06A3\u06A3\u06A3\u06A3");
        arabicForms.put(0x06A4, "\uFB6A\uFB6B\uFB6D\uFB6C");
        arabicForms.put(0x06A5, "\u06A5\u06A5\u06A5\u06A5");
        arabicForms.put(0x06A6, "\uFB6E\uFB6F\uFB71\uFB70");
        arabicForms.put(0x06A7, "\u06A7\u06A7\u06A7\u06A7");
        arabicForms.put(0x06A8, "\u06A8\u06A8\u06A8\u06A8");
        arabicForms.put(0x06A9, "\uFB8E\uFB8F\uFB91\uFB90");
        arabicForms.put(0x06AA, "\u06AA\u06AA\u06AA\u06AA");
        arabicForms.put(0x06AB, "\u06AB\u06AB\u06AB\u06AB");
        arabicForms.put(0x06AC, "\u06AC\u06AC\u06AC\u06AC");
        arabicForms.put(0x06AD, "\uFBD3\uFBD4\uFBD6\uFBD5");
        arabicForms.put(0x06AE, "\u06AE\u06AE\u06AE\u06AE");
        arabicForms.put(0x06AF, "\uFB92\uFB93\uFB95\uFB94");
        arabicForms.put(0x06B0, "\u06B0\u06B0\u06B0\u06B0");
        arabicForms.put(0x06B1, "\uFB9A\uFB9B\uFB9D\uFB9C");
        arabicForms.put(0x06B2, "\u06B2\u06B2\u06B2\u06B2");
        arabicForms.put(0x06B3, "\uFB96\uFB97\uFB99\uFB98");
        arabicForms.put(0x06B4, "\u06B4\u06B4\u06B4\u06B4");
        arabicForms.put(0x06B5, "\u06B5\u06B5\u06B5\u06B5");
        arabicForms.put(0x06B6, "\u06B6\u06B6\u06B6\u06B6");
        arabicForms.put(0x06B7, "\u06B7\u06B7\u06B7\u06B7");
        arabicForms.put(0x06BA, "\uFB9E\uFB9F\u06BA\u06BA");
        arabicForms.put(0x06BB, "\uFBA0\uFBA1\uFBA3\uFBA2");
        arabicForms.put(0x06BC, "\u06BC\u06BC\u06BC\u06BC");
        arabicForms.put(0x06BD, "\u06BD\u06BD\u06BD\u06BD");
        arabicForms.put(0x06BE, "\uFBAA\uFBAB\uFBAD\uFBAC");
        arabicForms.put(0x06C0, "\uFBA4\uFBA5");
        arabicForms.put(0x06C1, "\uFBA6\uFBA7\uFBA9\uFBA8");
        arabicForms.put(0x06C2, "\u06C2\u06C2");
        arabicForms.put(0x06C3, "\u06C3\u06C3");
        arabicForms.put(0x06C4, "\u06C4\u06C4");
        arabicForms.put(0x06C5, "\uFBE0\uFBE1");
        arabicForms.put(0x06C6, "\uFBD9\uFBDA");
        arabicForms.put(0x06C7, "\uFBD7\uFBD8");
        arabicForms.put(0x06C8, "\uFBDB\uFBDC");
        arabicForms.put(0x06C9, "\uFBE2\uFBE3");
        arabicForms.put(0x06CA, "\u06CA\u06CA");
        arabicForms.put(0x06CB, "\uFBDE\uFBDF");
        arabicForms.put(0x06CC, "\uFBFC\uFBFD\uFBFF\uFBFE");
        arabicForms.put(0x06CD, "\u06CD\u06CD");
        arabicForms.put(0x06CE, "\u06CE\u06CE\u06CE\u06CE");
        arabicForms.put(0x06D0, "\uFBE4\uFBE5\uFBE7\uFBE6");
        arabicForms.put(0x06D1, "\u06D1\u06D1\u06D1\u06D1");
        arabicForms.put(0x06D2, "\uFBAE\uFBAF");
        arabicForms.put(0x06D3, "\uFBB0\uFBB1");
        arabicForms.put(0x06D5, "\u06D5");
        // Zero-width joiner
        arabicForms.put(0x200D, "\u200d\u200d\u200d\u200d");
        arabicForms.close();
    }

}
