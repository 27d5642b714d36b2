package org.galteza.pdf2;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * A font in a PDF document. Subclasses give the metrics of a font's glyphs; the encoding maps
 * the text drawn to the font's codes.
 */
public abstract class PDFFont extends TypedDictionary {

    private FontEncoding encoding;

    PDFFont() {
        super("Font");
    }

    PDFFont(TypedDictionary dict) {
        super(dict, "Font");
    }

    /** The base name of the font, e.g. "Helvetica-Bold" */
    public abstract String getBaseName();

    /** The advance of a glyph, in thousandths of the font size */
    abstract int getCIDWidth(int cid);

    /** Pack a supplementary code point as its UTF-16 high surrogate << 16 | low surrogate */
    static int toSurrogatePair(int cp) {
        if (cp < 0x10000) return cp;
        cp -= 0x10000;
        return ((0xd800 + (cp >> 10)) << 16) | (0xdc00 + (cp & 0x3ff));
    }

    /** Whether a character draws nothing: controls, format characters and variation selectors */
    static boolean isInvisible(int cp) {
        int t = Character.getType(cp);
        return t == Character.CONTROL || t == Character.FORMAT || (cp >= 0xfe00 && cp <= 0xfe0f) || (cp >= 0xe0100 && cp <= 0xe01ef);
    }

    /** Map compatibility forms of a character to the one fonts usually have, e.g. U+2212 to '-' */
    static int normalizeCodepoint(int cp) {
        switch (cp) {
            case 0x2212: return '-';
            case 0x00a0: return ' ';
            case 0x2010: case 0x2011: return '-';
            default: return cp;
        }
    }

    FontEncoding getEncoding() {
        return encoding;
    }

    void setEncoding(FontEncoding encoding) {
        this.encoding = encoding;
        if (encoding != null && encoding.name != null) put("Encoding", PdfName.valueOf(encoding.name));
        else removeKey("Encoding");
    }

    /** Whether the font has a glyph for a character */
    boolean isDefined(int c) {
        return encoding != null && encoding.canDisplay(c);
    }

    /** The advance of a code, in thousandths of the font size */
    int getCodeWidth(int code) {
        return encoding == null ? 0 : getCIDWidth(encoding.codeToGlyph[code & 0xff]);
    }

    int getWidth(int code) {
        return getCodeWidth(code);
    }

    /** The advance of a character, in thousandths of the font size */
    int getGlyphWidth(int c) {
        return encoding == null ? 0 : getCIDWidth(encoding.charToGlyph(c));
    }

    /** The width of a string at a size, in points */
    public float getAdvance(String s, float size) {
        float w = 0;
        for (int i = 0; i < s.length(); i += Character.charCount(s.codePointAt(i))) w += getGlyphWidth(s.codePointAt(i));
        return w * size / 1000;
    }

    /** The outline of a glyph; none for a font whose outlines the library doesn't hold */
    Shape getGlyphShape(int cid) {
        return new GeneralPath();
    }

    TypedDictionary getFontDescriptor() {
        return getDictionary("FontDescriptor");
    }

    /** The stream of an embedded font program, or null */
    PDFStream getFontFile() {
        TypedDictionary fd = getFontDescriptor();
        if (fd == null) return null;
        for (String k : new String[] { "FontFile", "FontFile2", "FontFile3" }) {
            if (fd.get(k) instanceof PDFStream) return (PDFStream)fd.get(k);
        }
        return null;
    }

    /** Whether the font is a subset, named with a six-letter tag such as "ABCDEF+" */
    boolean isSubset() {
        String n = getBaseName();
        return n != null && n.length() > 7 && n.charAt(6) == '+' && n.substring(0, 6).matches("[A-Z]{6}");
    }

    /** The font whose glyphs this one draws: itself, unless it is a composite font */
    PDFFont getBaseFont() {
        return this;
    }

    boolean isSymbolic() {
        TypedDictionary fd = getFontDescriptor();
        return fd != null && fd.getNumber("Flags") != null && (fd.getNumber("Flags").intValue() & 4) != 0;
    }

    boolean isCIDFont() { return false; }
    boolean isItalic() { return false; }
    boolean isBold() { return false; }
    boolean isSerif() { return false; }
    public boolean isMonospace() { return false; }
    boolean isEmbeddable() { return false; }
    int getCIDKerning(int left, int right) { return 0; }
    int getCIDTop(int cid) { return 0; }
    int getCIDBottom(int cid) { return 0; }
    PDFEmbeddedFile getEmbeddedFile() { return null; }
    public PDFFont versionItalic() { return this; }
    public PDFFont versionBold() { return this; }
    public PDFFont versionNonItalic() { return this; }
    public PDFFont versionNonBold() { return this; }
    public PDFFont versionRegular() { return this; }
    PDFFont copyWithDefaultEncoding() { return this; }
}
