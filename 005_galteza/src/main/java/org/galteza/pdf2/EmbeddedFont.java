/*
 * Wraps parsed CFF font data as a java.awt.Font so that PDF text can be drawn through the ordinary
 * Java 2D glyph-vector path. Character strings are mapped through the FontEncoding to glyph codes,
 * which are CIDs for CID-keyed fonts and glyph indices otherwise. GlyphVectorImpl then asks the
 * font for advances and outlines. Outlines are parsed lazily per glyph and cached in arrays that
 * every clone shares, while each clone gets its own size and transform. Many metric and layout
 * queries are not supported and throw UnsupportedOperationException.
 */
package org.galteza.pdf2;

import java.awt.Font;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.CharacterIterator;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

/**
 * A Font backed by CFF font data embedded in the PDF document.
 */

class EmbeddedFont extends Font implements Cloneable
{
    /**
     * Maps characters to glyph codes for the createGlyphVector overloads and answers canDisplay.
     */
    private FontEncoding encoding;
    /**
     * Per-glyph outline cache indexed by glyph index, filled on first use by getGlyphShape; a null
     * entry means the glyph is not parsed yet or cannot be parsed.
     */
    private GeneralPath[] glyphPaths;
    /**
     * Per-glyph advances in text-space units, seeded from the PDF widths and possibly replaced
     * when the charstring is parsed.
     */
    private float[] glyphWidths;
    /**
     * Extra transform accumulated by deriveFont(AffineTransform); each clone gets its own copy.
     */
    private AffineTransform transform;
    /**
     * The CFF FontMatrix, applied to every parsed outline and used to scale parsed widths.
     */
    private final AffineTransform baseTransform;
    private final CFFFontData data;
    private float size;

    /**
     * Widths come from the PDF font when one is given, otherwise they stay 0 until the glyph is
     * parsed. For example, a CID width of 500 becomes an advance of 0.5. CID fonts look the width
     * up by the glyph's CID rather than its index.
     */
    EmbeddedFont(CFFFontData c, FontEncoding e, PDFFont f) {
        super((Map)null);
        this.encoding = e;
        this.data = c;
        glyphPaths = new GeneralPath[c.getGlyphCount()];
        glyphWidths = new float[c.getGlyphCount()];
        baseTransform = c.getFontMatrix();
        transform = new AffineTransform();
        size = 1f;
        if (f != null) {
            for (int i=0;i<c.getGlyphCount();i++) {
                int cid = c.isCIDFont() ? c.getCID(i) : i;
                glyphWidths[i] = f.getCIDWidth(cid) / 1000f;
            }
        }
    }

    public boolean canDisplay(char c) {
        return encoding.canDisplay(c);
    }

    public String getFamily() {
        return data.getFamilyName();
    }

    public String getFamily(Locale locale) {
        return data.getFamilyName();
    }

    public String getFontName() {
        return data.getFontName();
    }

    public String getFontName(Locale locale) {
        return data.getFontName();
    }

    public float getItalicAngle() {
        return data.getItalicAngle();
    }

    public String getName() {
        return data.getFontName();
    }

    /**
     * CID-keyed fonts report their CID range rather than the number of charstrings, matching the
     * code space used in glyph vectors.
     */
    public int getNumGlyphs() {
        return data.isCIDFont() ? data.getCIDCount() : data.getGlyphCount();
    }

    public String getPSName() {
        return data.getFontName();
    }

    /**
     * The lock is on the cache array, which clones share, so concurrent clones never parse the
     * same glyph twice. For a Type 2 charstring, a parsed width of 500 with a FontMatrix x-scale
     * of 0.001 gives an advance of 0.5. Any other charstring type only logs a warning and leaves
     * the entry null, so the method returns null and the request is repeated on each call.
     */
    private Shape getGlyphShape(int i) {
        synchronized(glyphPaths) {
            if (glyphPaths[i] == null) {
                int t = data.getCharStringType();
                if (t == 2) {
                    CFFCharStringParser p = new CFFCharStringParser(data, i);
                    glyphPaths[i] = p.getPath();
                    glyphPaths[i].transform(baseTransform);
                    float w = p.getWidth();
                    if (w != 0) // a width of 0 keeps the width already set
                        glyphWidths[i] = (float)(p.getWidth() * baseTransform.getScaleX());
                } else
                    PDF.logger.warning("CF1", "No parser for CFF Type "+t+" charstring");
            }
        }
        return glyphPaths[i];
    }

    /**
     * Parsing the shape first ensures that any width found in the charstring has replaced the
     * seeded value.
     */
    private float getGlyphWidth(int i) {
        getGlyphShape(i);
        return glyphWidths[i];
    }

    public GlyphVector createGlyphVector(FontRenderContext frc, String s) {
        int[] gs = new int[s.length()];
        for (int i=0;i<gs.length;i++) {
            gs[i] = encoding.getGlyph(s.charAt(i));
        }
        return createGlyphVector(frc, gs);
    }

    public GlyphVector createGlyphVector(FontRenderContext frc, char[] c) {
        int[] gs = new int[c.length];
        for (int i=0;i<gs.length;i++) {
            gs[i] = encoding.getGlyph(c[i]);
        }
        return createGlyphVector(frc, gs);
    }

    /**
     * The ints are taken as glyph codes as-is and are not passed through the encoding; the glyph
     * vector uses the font's current size.
     */
    public GlyphVector createGlyphVector(FontRenderContext frc, int[] i) {
        return new GlyphVectorImpl(this, i, size, frc);
    }

    public GlyphVector createGlyphVector(FontRenderContext frc, CharacterIterator ci) {
        throw new UnsupportedOperationException();
    }

    /**
     * Shallow copy sharing data, encoding and both caches; only the transform is duplicated, so
     * deriveFont(AffineTransform) does not alter the source font.
     */
    public Object clone() {
        EmbeddedFont c = null;
        try {
            c = (EmbeddedFont)super.clone();
            c.transform = new AffineTransform(transform);
        } catch(CloneNotSupportedException e) { }
        return c;
    }
    
    public Font deriveFont(float size) {
        EmbeddedFont f = (EmbeddedFont)clone();
        f.size = size;
        return f;
    }
    
    public Font deriveFont(AffineTransform at) {
        EmbeddedFont f = (EmbeddedFont)clone();
        f.transform.concatenate(at);
        return f;
    }
    
    public Font deriveFont(int style, AffineTransform at) {
        return deriveFont(at);
    }
    
    public Font deriveFont(int style, float size) {
        return deriveFont(size);
    }

    /**
     * Style is ignored because the font reports itself as plain.
     */
    public Font deriveFont(int style) {
        return (EmbeddedFont)clone();
    }

    public Font deriveFont(Map m) {
        throw new UnsupportedOperationException();
    }

    public Map getAttributes() {
        return Collections.EMPTY_MAP;
    }

    public AttributedCharacterIterator.Attribute[] getAvailableAttributes() {
        throw new UnsupportedOperationException();
    }

    public byte getBaselineFor(char c) {
        throw new UnsupportedOperationException();
    }

    public LineMetrics getLineMetrics(char[] c, int o, int l, FontRenderContext frc) {
        throw new UnsupportedOperationException();
    }

    public LineMetrics getLineMetrics(CharacterIterator c, int a, int b, FontRenderContext d) {
        throw new UnsupportedOperationException();
    }

    public LineMetrics getLineMetrics(String s, FontRenderContext c) {
        return getLineMetrics(s, 0, s.length(), c);
    }

    public LineMetrics getLineMetrics(String s, int a, int b, FontRenderContext c) {
        return getLineMetrics(s.toCharArray(), a, b, c);
    }

    public Rectangle2D getMaxCharBounds(FontRenderContext frc) {
        throw new UnsupportedOperationException();
    }

    public int getMissingGlyphCode() {
        return 0;
    }

    public int getSize() {
        return (int)size;
    }

    public float getSize2D() {
        return size;
    }

    public Rectangle2D getStringBounds(char[] c, int a, int b, FontRenderContext d) {
        throw new UnsupportedOperationException();
    }

    public Rectangle2D getStringBounds(CharacterIterator a, int b, int c, FontRenderContext d) {
        throw new UnsupportedOperationException();
    }

    public Rectangle2D getStringBounds(String s, FontRenderContext d) {
        throw new UnsupportedOperationException();
    }

    public Rectangle2D getStringBounds(String s, int a, int b, FontRenderContext c) {
        throw new UnsupportedOperationException();
    }

    public int getStyle() {
        return 0;
    }

    public AffineTransform getTransform() {
        return transform;
    }

    public boolean hasUniformLineMetrics() {
        return data.hasUniformLineMetrics();
    }

    public boolean isBold() {
        return false;
    }

    public boolean isItalic() {
        return data.getItalicAngle() != 0;
    }
    
    public boolean isPlain() {
        return true;
    }
    
    public boolean isTransformed() {
        return transform != null && !transform.isIdentity();
    }
    
    public GlyphVector layoutGlyphVector(FontRenderContext frc, char[] c, int a, int b, int d) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns a CID for CID-keyed fonts so the result is in the same code space that
     * GlyphVectorImpl converts back with getGlyphForCID.
     */
    int getGlyphIndex(String glyphName) {
        int g = data.getGlyphIndex(glyphName);
        return data.isCIDFont() ? data.getCID(g) : g;
    }

    private static class GlyphVectorImpl extends GlyphLayout
    {
        GlyphVectorImpl(EmbeddedFont f, int[] gs, float size, FontRenderContext frc) {
            super(f, gs, size, frc);
        }

        /**
         * Codes are CIDs for CID-keyed fonts and are mapped to a glyph index first. Glyph 0 marks
         * the layout as having missing glyphs, but its width is still used.
         */
        float getGlyphAdvance(int i) {
            EmbeddedFont f = (EmbeddedFont)font;
            int g = f.data.isCIDFont() ? f.data.getGlyphForCID(i) : i;
            if (g == 0)
                setMissingGlyphs();
            return f.getGlyphWidth(g);
        }
        
        /**
         * Uses the same CID-to-glyph mapping and glyph-0 check as getGlyphAdvance.
         */
        Shape getGlyphShape(int i) {
            EmbeddedFont f = (EmbeddedFont)font;
            int g = f.data.isCIDFont() ? f.data.getGlyphForCID(i) : i;
            if (g == 0)
                setMissingGlyphs();
            return f.getGlyphShape(g);
        }
    }

}
