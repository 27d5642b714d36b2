package org.galteza.pdf2;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * A sequence of glyphs in a single style and font.
 */
public abstract class PDFGlyphVector {
    /**
     * The vector covers glyphs[off] to glyphs[off+len-1] of the array.
     */
    protected final PDFStyle style;
    protected final Locale locale;
    protected UnicodeCidPair[] glyphs;
    protected int off, len, numspaces;
    protected float tc, tw, basewidth, trimwidth;
    private Boolean simple;
    private PDFFont font;
    
    PDFGlyphVector(PDFStyle style, PDFFont font, Locale locale) {
        this.style = style;
        this.font = font;
        // A null locale falls back to the JVM default at construction.
        this.locale = (locale == null) ? Locale.getDefault() : locale;
    }

    public PDFStyle getStyle() { return style; }

    PDFFont getFont() { return font; }
    
    /**
     * Return the number of glyphs in this set
     */
    public int getNumGlyphs() { return len; }

    int getNumSpaces() { return numspaces; }
    
    /**
     * Return the width of this set of glyphs
     */
    public float getWidth() { return basewidth; }

    float getTrimWidth() { return trimwidth; }
    
    void setSpacing(float tc, float tw) { this.tc = tc; this.tw = tw; }
    
    abstract void writeTo(OutputStream out, boolean simple, PDFFont font) throws IOException;

    String getText() {
        // Two chars per glyph is the most a code point needs, so the buffer is always large
        // enough. pos counts the chars used, and U+1F600 takes two.
        char[] sb = new char[len * 2];
        int pos = 0;
        for (int j = 0; j < len; j++) {
            int unicode = glyphs[j + off].uni;
            if (unicode < 65536) {
                sb[pos++] = (char)unicode;
            } else { // Surrogate pair, high surrogate in the upper 16 bits
                unicode = PDFFont.toSurrogatePair(unicode);
                sb[pos++] = (char)(unicode >> 16);
                sb[pos++] = (char)(unicode & 65535);
            }
        }
        return new String(sb, 0, pos);
    }

    boolean isSimple() {
        // Computed on the first call and then cached, so later changes to glyphs are not
        // reflected.
        if (simple == null) {
            simple = GlyphUtils.isSimple(glyphs, off, len);
        }
        return simple;
    }

    /**
     * Return a new PDFGlyphVector with justification applied
     */
    abstract PDFGlyphVector justify(float width, boolean extend);

    boolean isSymbolic() {
        return font.getBaseFont().isSymbolic();
    }

    abstract void layout();
}
