/*
 * Describes one of the fourteen built-in PDF fonts, selected by a style index from 0 to 13, using
 * metrics read once at class load from a serialized resource. Static tables indexed by style hold
 * widths, heights, kerning and descriptor numbers. The encoding tables for each style are built
 * lazily by initEncoding and then shared. The constructor sets BaseFont and Subtype, picks the
 * encoding arrays, builds the encoding and adds a FontDescriptor. In the Latin families, the
 * value-1 bit of the style marks bold and the value-2 bit marks italic; the version methods toggle
 * these bits, and they leave Symbol and ZapfDingbats unchanged.
 */
package org.galteza.pdf2;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

import org.galteza.util.SparseArray;

/**
 * A Font subclass that represents one of the standard PDF fonts which are
 * always available and don't need to be embedded into the document
 * @see #fromName fromName
 */
public final class StandardFont extends PDFFont {

    /**
     * baseNames and abbreviations are parallel arrays indexed by style, and fromName matches a
     * name against either one.
     */
    private static final String[] baseNames = { "Times-Roman", "Times-Bold", "Times-Italic", "Times-BoldItalic", "Helvetica", "Helvetica-Bold", "Helvetica-Oblique", "Helvetica-BoldOblique", "Courier", "Courier-Bold", "Courier-Oblique", "Courier-BoldOblique", "Symbol", "ZapfDingbats" };
    private static final String[] abbreviations = { "TiRo", "TiBo", "TiIt", "TiBI", "Helv", "HeBo", "HeOb", "HeBO", "Cour", "CoBo", "CoOb", "CoBO", "Symb", "ZaDb" };

    /**
     *  The int value associated with each of these in the StandardFont constructor.
     *  The Times fonts are all normal/serif; the Helvetica fonts are all normal/sansserif;
     *  and the Courier fonts are all normal/monospace.
     */
    public static final int TIMES = 0;
    public static final int TIMESBOLD = 1;
    public static final int TIMESITALIC = 2;
    public static final int TIMESBOLDITALIC = 3;
    public static final int HELVETICA = 4;
    public static final int HELVETICABOLD = 5;
    public static final int HELVETICAOBLIQUE = 6;
    public static final int HELVETICABOLDOBLIQUE = 7;
    public static final int COURIER = 8;
    public static final int COURIERBOLD = 9;
    public static final int COURIEROBLIQUE = 10;
    public static final int COURIERBOLDOBLIQUE = 11;
    public static final int SYMBOL = 12;
    public static final int ZAPFDINGBATS = 13;
    /**
     * The index from 0 to 13 into every per-style table; it is set once in the constructor after
     * any WinAnsi bits are removed.
     */
    private final int style;

    /**
     * Each of these arrays is indexed by CID, and all three are filled from the metrics resource
     * in the static block.
     */
    private static final short[][] cidWidths = new short[14][];
    private static final short[][] cidTops = new short[14][];
    private static final short[][] cidBottoms = new short[14][];
    /**
     * kerningKeys must be sorted ascending for the binary search in getCIDKerning; each key packs
     * the left CID into the high 16 bits and the right CID into the low 16 bits.
     */
    private static final int[] kerningKeys;
    /**
     * Holds eight bytes per key, one for each of styles 0 to 7.
     */
    private static final byte[] kerningValues; // Kerning offset by 0x40; 0x7f stands for 92

    /**
     * These arrays are indexed by style and given in thousandths of the font size; the getters
     * below divide by 1000.
     */
    private static int[] capHeights = {   662, 676, 653, 669, 718, 718, 718, 718, 562, 562, 562, 562, 700, 700 };
    private static int[] xHeights = {     450, 461, 441, 462, 523, 523, 523, 523, 426, 426, 426, 426, 350, 350 };
    private static int[] ascents = {      683, 683, 683, 683, 718, 718, 718, 718, 629, 629, 629, 629, 700, 700 };
    private static int[] descents = {    -217,-217,-217,-217,-207,-207,-207,-207,-157,-157,-157,-157,-200,-200 };
    /**
     * Holds four entries per style, read from style*4 to style*4+3 into the FontBBox array.
     */
    private static int[] fontBBoxes = { -168,-218,1000,898,-168,-218,1000,935,-169,-217,1010,883,-200,-218,996,921,-166,-225,1000,931,-170,-228,1003,962,-170,-225,1116,931,-174,-228,1114,962,-23,-250,715,805,-113,-250,749,801,-27,-250,849,805,-57,-250,869,801,-180,-293,1090,1010,-1,-143,981,820 };
    private static int[] stemVs = {       84,139, 76,121, 88,140, 88,140, 51,106, 51,106, 85, 90 };

    private static final BitSet wideCodes;

    /**
     * Each of these four arrays starts with null slots, and initEncoding fills the slot for a
     * style the first time that style is constructed.
     */
    private static int[][] encodingCodes; // 256-entry lookup from character code to glyph number
    private static Map[] nameToCodeMaps;  // Lookup from glyph name to glyph number
    private static CMap[] unicodeMaps;    // Glyph CMap from glyph number to unicode string
    private static SparseArray[] charToCodeMaps; // Lookup from unicode char to glyph number

    /**
     * Instantiate a standard font with the specified style.
     * The style should be one of the static integers defined in this class.
     * If the top nibble of the style is set (0xf000), the non-symbolic fonts
     * use WinAnsiEncoding rather than the default encoding for the font
     * @param style one of the supported styles.
     */
    public StandardFont(int style) {
        boolean winansi = false;
        // All four top bits must be set; for example, 0xf004 becomes style 4 (Helvetica) with
        // WinAnsi requested. A style outside 0..13 after this step fails on the baseNames lookup.
        if ((style & 0xf000) == 0xf000) {
            winansi = true;
            style -= 0xf000;
        }
        this.style = style;
        put("BaseFont", PDFNameFactory.create(baseNames[this.style]));
        put("Subtype", PDFNameFactory.create("Type1"));
        String[] encv, gnv;
        Map g2u;
        String encname = null;
        // Symbol and ZapfDingbats keep their built-in encodings, so a WinAnsi request is dropped
        // for them.
        if (this.style == ZAPFDINGBATS) {
            encv = StandardEncodings.zapfDingbatsEncoding;
            gnv = StandardEncodings.zapfDingbatsGlyphNames;
            g2u = StandardEncodings.zapfDingbatsToUnicode;
            winansi = false;
        } else if (this.style == SYMBOL) {
            encv = StandardEncodings.symbolEncoding;
            gnv = StandardEncodings.symbolGlyphNames;
            g2u = StandardEncodings.glyphToUnicode;
            winansi = false;
        } else if (winansi) {
            encv = StandardEncodings.winAnsiEncoding;
            gnv = StandardEncodings.latinGlyphNames;
            g2u = StandardEncodings.glyphToUnicode;
            encname = "WinAnsiEncoding";
        } else {
            encv = StandardEncodings.standardEncoding;
            gnv = StandardEncodings.latinGlyphNames;
            g2u = StandardEncodings.glyphToUnicode;
        }
        // The Latin families always build the shared tables from StandardEncoding, so the cached
        // tables are the same whether or not WinAnsi was requested.
        initEncoding(this.style, winansi ? StandardEncodings.standardEncoding : encv, gnv, g2u);
        // The locals shadow the static tables and take this style's shared entries; the WinAnsi
        // branch replaces only the local code table and leaves the shared one untouched.
        int[] encodingCodes = this.encodingCodes[this.style];
        Map nameToCodeMap = this.nameToCodeMaps[this.style];
        CMap unicodeMap = this.unicodeMaps[this.style];
        SparseArray charToCodeMap = this.charToCodeMaps[this.style];
        // Builds a private table of 256 entries that maps each WinAnsi code to a glyph number
        // through its glyph name; codes with no name map to glyph 0. Every non-null WinAnsi name
        // must be present in nameToCodeMap.
        if (winansi) {
            encodingCodes = new int[256];
            for (int i=0;i<encodingCodes.length;i++) {
                    String enc = encv[i];
                    encodingCodes[i] = (enc==null) ? 0 : ((Integer)nameToCodeMap.get(enc)).intValue();
            }
        }
        // encname stays null unless WinAnsi was chosen.
        setEncoding(FontEncodingBuilder.build(encv, gnv, g2u, encodingCodes, nameToCodeMap, unicodeMap, charToCodeMap, encname));
        buildFontDescriptor();
    }

    private void buildFontDescriptor() {

        PDFDictionary fontdescriptor = new PDFDictionary("FontDescriptor");
        fontdescriptor.setDirty();

        fontdescriptor.put("FontName", PDFNameFactory.create(baseNames[style]));
        // For example, Times-Italic (2) gives 2+32+64 = 98, Courier-Bold (9) gives 1+32 = 33,
        // Symbol (12) gives 2+4 = 6, and ZapfDingbats (13) gives 4.
        fontdescriptor.put("Flags", PDFNumberFactory.fromInt(  ((style < 4 || style==SYMBOL) ? 2 : 0)    // Roman
                                                 | ((style >= 8 && style < 12) ? 1 : 0) // Fixed Pitch
                                                 | (style >= 12 ? 4 : 32)    // Symbolic? Non-symbolic?
                                                 | ( (style < 12 && (style & 2) == 2) ? 64 : 0)   // Italic
                                               ));
        PDFArray bbox = new PDFArray(4);
        bbox.add(PDFNumberFactory.fromInt(fontBBoxes[style*4]));
        bbox.add(PDFNumberFactory.fromInt(fontBBoxes[style*4+1]));
        bbox.add(PDFNumberFactory.fromInt(fontBBoxes[style*4+2]));
        bbox.add(PDFNumberFactory.fromInt(fontBBoxes[style*4+3]));

        fontdescriptor.put("FontBBox", bbox);
        // Times-BoldItalic (3) gets -15.5 and Times-Italic (2) gets -15. The Helvetica and Courier
        // obliques (6, 7, 10, 11) get -12, and every other style gets 0.
        if (style==3) {
            fontdescriptor.put("ItalicAngle", PDFNumberFactory.fromFloat(-15.5f));
        } else {
            fontdescriptor.put("ItalicAngle", PDFNumberFactory.fromInt(style < 12 && (style & 2) == 2 ? (style==2 ? -15 : -12) : 0));
        }
        fontdescriptor.put("Ascent", PDFNumberFactory.fromInt(ascents[style]));
        fontdescriptor.put("Descent", PDFNumberFactory.fromInt(descents[style]));
        fontdescriptor.put("CapHeight", PDFNumberFactory.fromInt(capHeights[style]));
        fontdescriptor.put("XHeight", PDFNumberFactory.fromInt(xHeights[style]));
        fontdescriptor.put("StemV", PDFNumberFactory.fromInt(stemVs[style]));
        put("FontDescriptor", fontdescriptor);
    }

    int getStyle() {
        return style;
    }
    
    /**
     * Return the base font name for the font, eg "Helvetica-Bold"
     */
    public String getBaseName() {
        return baseNames[style];
    }

    String getAbbreviation() {
        return abbreviations[style];
    }

    /**
     * The cid indexes this style's width array, and a cid beyond its length throws; getCIDTop and
     * getCIDBottom follow the same rule.
     */
    int getCIDWidth(int cid) {
        return cidWidths[style][cid];
    }

    PDFEmbeddedFile getEmbeddedFile() {
        return null;
    }

    int getCIDTop(int cid) {
        return cidTops[style][cid];
    }

    int getCIDBottom(int cid) {
        return cidBottoms[style][cid];
    }

    /**
     * Only styles 0 to 7 (Times and Helvetica) have kerning data, and every other style returns 0.
     * For example, left 0x41 and right 0x56 form the key 0x410056.
     */
    int getCIDKerning(int left, int right) {
        if (style < 8 && (left|right) <= 65535) {
            int i = Arrays.binarySearch(kerningKeys, (left << 16) + right);
            if (i >= 0) {
                // A stored byte of 0x3c decodes to 60-64 = -4, and a missing pair falls through to
                // 0.
                byte by = kerningValues[i * 8 + style];
                return by==0x7f ? 92 : (by-0x40);
            }
        }
        return 0;
    }

    /**
     * These line and decoration metrics are fixed fractions shared by every style, unlike the
     * ascender, descender and x-height below.
     */
    final public float getDefaultLeading() {
        return 1.2f;
    }

    final public float getStrikeoutThickness() {
        return 0.05f;
    }

    final public float getStrikeoutPosition() {
        return 0.26f;
    }

    final public float getSubscriptSize() {
        return 0.7f;
    }

    final public float getSuperscriptPosition() {
        return 0.7f;
    }

    final public float getSubscriptPosition() {
        return -0.22f;
    }

    final public float getUnderlineThickness() {
        return 0.05f;
    }

    final public float getUnderlinePosition() {
        return -0.1f;
    }

    final public float getAscender() {
        // For example, Helvetica's 718 becomes 0.718.
        return ascents[style] / 1000f;
    }
    final public float getDescender() {
        return descents[style] / 1000f;
    }
    final public float getXHeight() {
        return xHeights[style] / 1000f;
    }

    final boolean isCIDFont() {
        return false;
    }
    final boolean isItalic() {
        // The italic and bold tests apply only below 12, so Symbol and ZapfDingbats are never
        // italic or bold.
        return (style < 12 && (style & 2) == 2);
    }
    final boolean isBold() {
        return (style < 12 && (style & 1) == 1);
    }
    final boolean isSerif() {
        // This is true for styles 0 to 3 and for every style above 7, which includes Courier,
        // Symbol and ZapfDingbats.
        return (style < 4 || style > 7);
    }
    final public boolean isMonospace() {
        return (style == 8 || style == 9 || style == 10 || style == 11);
    }
    final public PDFFont versionItalic() {
        // Setting the value-2 bit stays within the family; for example, Helvetica-Bold (5) becomes
        // Helvetica-BoldOblique (7). When the style does not change, this instance is returned
        // instead of a new one, and the other version methods follow the same rule.
        int f = style;
        if (f < 12) {
            f = f | 2;
        }
        return f==this.style ? this : new StandardFont(f);
    }
    final public PDFFont versionBold() {
        int f = style;
        if (f < 12) {
            f = f | 1;
        }
        return f==this.style ? this : new StandardFont(f);
    }
    final public PDFFont versionNonItalic() {
        int f = style;
        if (f < 12) {
            f = f & ~2;
        }
        return f==this.style ? this : new StandardFont(f);
    }
    final public PDFFont versionNonBold() {
        int f = style;
        if (f < 12) {
            f = f & ~1;
        }
        return f==this.style ? this : new StandardFont(f);
    }
    final public PDFFont versionRegular() {
        int f = style;
        if (f < 12) {
            // Masking with 0xc keeps only the family bits; for example, Courier-BoldOblique (11)
            // becomes Courier (8).
            f = f & 0xc;
        }
        return f==this.style ? this : new StandardFont(f);
    }
    final PDFFont copyWithDefaultEncoding() {
        // Always creates a new instance; the Latin families then switch to the builder's default
        // encoding, while Symbol and ZapfDingbats keep the encoding the constructor set.
        StandardFont q = new StandardFont(style);
        if (style == SYMBOL || style == ZAPFDINGBATS) {
            // leave it
        } else {
            q.setEncoding(FontEncodingBuilder.defaultEncoding);
        }
        return q;
    }
    boolean isEmbeddable() {
        return true;
    }


    /**
     * Instantiate a standard font matching the name specified, or return null
     * if there is no suitable substitute. The base name of a standard font or its
     * abbreviation is matched directly. Otherwise a suffix of ",Bold", ",Italic",
     * ",Oblique", ",BoldItalic" or ",BoldOblique" (or the same with "-") selects
     * the style, and the rest of the name must be one of the following :
     * <ul>
     * <li>"Arial", "Helvetica", "ArialMT"</li>
     * <li>"Times-Roman", "TimesNewRoman", "TimesNewRomanPS", "TimesNewRomanPSMT"</li>
     * <li>"Courier", "CourierNew", "CourierNewPSMT"</li>
     * <li>Any other name will return null</li>
     * </ul>
     *
     * @param name A string matching one of the names above
     */
    static StandardFont fromName(String name) {
        if (name == null) {
            return null;
        }
        // Exact base names and abbreviations are tried first, so "Helvetica-Bold" matches style 5
        // before any suffix parsing.
        for (int i=0;i<baseNames.length;i++) {
            if (baseNames[i].equals(name) || abbreviations[i].equals(name)) {
                return new StandardFont(i);
            }
        }
        int style = 0;
        // At most one suffix is stripped. For example, "Arial,BoldItalic" fails the shorter tests,
        // loses 11 characters and becomes "Arial" with style 3, which gives HELVETICA+3 = 7.
        if (name.endsWith(",Bold") || name.endsWith("-Bold")) {
            style = 1;
            name = name.substring(0, name.length()-5);
        } else if (name.endsWith(",Italic") || name.endsWith("-Italic")) {
            style = 2;
            name = name.substring(0, name.length()-7);
        } else if (name.endsWith(",Oblique") || name.endsWith("-Oblique")) {
            style = 2;
            name = name.substring(0, name.length()-8);
        } else if (name.endsWith(",BoldItalic") || name.endsWith("-BoldItalic")) {
            style = 3;
            name = name.substring(0, name.length()-11);
        } else if (name.endsWith(",BoldOblique") || name.endsWith("-BoldOblique")) {
            style = 3;
            name = name.substring(0, name.length()-12);
        }
        if (name.equals("Arial") || name.equals("Helvetica") || name.equals("ArialMT")) {
            return new StandardFont(HELVETICA + style);
        } else if (name.equals("Times-Roman") || name.equals("TimesNewRoman") || name.equals("TimesNewRomanPS") || name.equals("TimesNewRomanPSMT")) {
            return new StandardFont(TIMES + style);
        } else if (name.equals("Courier") || name.equals("CourierNew") || name.equals("CourierNewPSMT")) {
            return new StandardFont(COURIER + style);
        }
        // An unknown family such as "Verdana,Bold" ends here with null.
        return null;
    }
    



    static {
        final int[] wide = { 0x97, 0x98, 0x99, 0xa3, 0xa5, 0xa7, 0xa9, 0xac, 0xad, 0xb0, 0xb2, 0xb3, 0xb5, 0xb7, 0xb9, 0xba, 0xbb, 0xbe, 0xbf, 0xc1, 0xc3, 0xc4, 0xc5, 0xc6, 0xc7, 0xc8, 0xcc, 0xcf, 0xd0, 0xd2, 0xd7, 0xd8, 0xd9, 0xda, 0xdf, 0xe0, 0xe1, 0xe3, 0xe4, 0xe5, 0xe7, 0xeb, 0xec, 0xed, 0xf1, 0xf2, 0xf5, 0xf6, 0xfa, 0x100, 0x101, 0x102, 0x104, 0x105, 0x107, 0x109, 0x10b, 0x10c, 0x10e, 0x111, 0x113, 0x114, 0x118, 0x11b, 0x11d, 0x11e, 0x125, 0x128, 0x129, 0x12a, 0x12e, 0x12f, 0x133, 0x134, 0x139 };

        // The path is resolved relative to the package of the PDF class, and it is read only once,
        // when the class is initialized.
        InputStream in = PDF.class.getResourceAsStream("resources/StandardFontMetrics.dat");

        try {
            ObjectInputStream oin = new ObjectInputStream(in);
            // The resource must hold, in this order, the width, top and bottom arrays for each of
            // the 14 styles, followed by the kerning keys and then the kerning values.
            for (int i=0;i<14;i++) {
                cidWidths[i] = (short[])oin.readObject();
                cidTops[i] = (short[])oin.readObject();
                cidBottoms[i] = (short[])oin.readObject();
            }
            kerningKeys = (int[]) oin.readObject();
            kerningValues = (byte[]) oin.readObject();
        } catch (Exception e) {
            // Any failure, including a missing resource or an object of the wrong type, is
            // rethrown from the static block, so initialization of the class fails.
            throw PDFExceptionFactory.wrap("Can't load font metrics", e);
        } finally {
            try {
                in.close();
            } catch (Exception e) { } // Ignore
        }

        wideCodes = new BitSet();
        for (int i=0;i<wide.length;i++) {
            wideCodes.set(wide[i]);
        }

        // The encoding slots start empty and are filled one style at a time by initEncoding.
        encodingCodes = new int[14][];
        nameToCodeMaps = new Map[14];
        unicodeMaps = new CMap[14];
        charToCodeMaps = new SparseArray[14];
    }

    /**
     * Being synchronized and guarded by the null check, it builds each style's tables once; every
     * later instance of that style reuses them.
     */
    private static synchronized void initEncoding(int style, String[] encv, String[] gnv, Map x) {
        if (encodingCodes[style] == null) {
            encodingCodes[style] = new int[256];
            nameToCodeMaps[style] = new HashMap();
            unicodeMaps[style] = new CMap();
            charToCodeMaps[style] = new SparseArray();
            // Glyph numbers are indexes into gnv, and null entries are skipped while still using
            // up their index.
            for (int gi=0;gi<gnv.length;gi++) {
                String gn = gnv[gi];
                if (gn==null) {
                    continue;
                }
                nameToCodeMaps[style].put(gn, new Integer(gi));
                String u = (String)x.get(gn);
                if (u != null) {
                    unicodeMaps[style].setUnicode(gi, u);
                    // Only single-character Unicode strings enter the reverse map, and the first
                    // glyph seen wins for each character. The glyph for space (32) is also
                    // registered for no-break space (160).
                    if (u.length() == 1) {
                        char c = u.charAt(0);
                        if (charToCodeMaps[style].get(c) == null)   {
                            charToCodeMaps[style].put(c, new Integer(gi));
                            if (c == 32) {
                                    charToCodeMaps[style].put(160L, new Integer(gi));
                            }
                        }
                    }
                }
                // Every code from 0 to 255 whose name in encv equals gn gets glyph gi, and codes
                // with no match stay 0.
                for (int ei=0;ei<256;ei++) {
                    if (gn.equals(encv[ei])) {
                        encodingCodes[style][ei] = gi;
                    }
                }
            }
            // For Symbol, seven more code points reuse the glyph already found for a partner code
            // point; for example, 0x3a9 maps to whatever 0x2126 mapped to.
            if (style == SYMBOL) {
                charToCodeMaps[SYMBOL].put(0x394, charToCodeMaps[SYMBOL].get(0x2206));
                charToCodeMaps[SYMBOL].put(0x3a9, charToCodeMaps[SYMBOL].get(0x2126));
                charToCodeMaps[SYMBOL].put(0x3bc, charToCodeMaps[SYMBOL].get(0xb5));
                charToCodeMaps[SYMBOL].put(0x2308, charToCodeMaps[SYMBOL].get(0x23a1));
                charToCodeMaps[SYMBOL].put(0x2309, charToCodeMaps[SYMBOL].get(0x23a4));
                charToCodeMaps[SYMBOL].put(0x230a, charToCodeMaps[SYMBOL].get(0x23a3));
                charToCodeMaps[SYMBOL].put(0x230b, charToCodeMaps[SYMBOL].get(0x23a6));
            }
        }
    }

}
