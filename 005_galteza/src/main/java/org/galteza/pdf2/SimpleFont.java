/*
 * Adapts a glyph outline source and a character encoding to the java.awt.Font API so glyphs can be
 * drawn through Java2D. Characters are mapped to glyph ids by the encoding and wrapped in a
 * GlyphLayout subclass that asks this font for advances and outlines, with outlines cached lazily
 * per glyph id. deriveFont returns shallow clones that carry their own transform and size but
 * share the outline source, encoding and glyph cache. Line metrics, string bounds and
 * attribute-based derivation throw UnsupportedOperationException.
 */
package org.galteza.pdf2;

import java.awt.Font;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.CharacterIterator;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

/**
 * A Java <code>java.awt.Font</code> backed by a {@link FontOutline} and a
 * {@link FontEncoding}, used internally by the PDF framework to render text.
 */
class SimpleFont extends Font implements Cloneable {
  
    private final FontOutline program;
    private final AffineTransform baseTransform;
    /**
     * One slot per glyph id, filled on first request; clones share this array, so a shape loaded
     * through any derived font serves all of them.
     */
    private Shape[] glyphCache;
    /**
     * Starts at 1 and is replaced outright by deriveFont(float); it is handed to each glyph vector
     * when it is created.
     */
    private float size;
    /**
     * Each clone gets its own copy, so concatenating onto a derived font leaves the original
     * font's transform unchanged.
     */
    private AffineTransform transform;
    private FontEncoding encoding;

    SimpleFont(FontOutline program, FontEncoding encoding) {
        // No attribute map is supplied; name, size and transform queries are answered by the
        // overrides below from the outline source and these fields instead.
        super((Map)null);
        this.encoding = encoding;
        this.program = program;
        this.glyphCache = new Shape[program.getGlyphCount()];
        this.baseTransform = program.getTransform();
        this.transform = new AffineTransform();
        this.size = 1;
    }

    public boolean canDisplay(char c) {
        return encoding.canEncode(c);
    }

    public String getFamily() {
        return null;
    }
    public String getFamily(Locale language) {
        return null;
    }

    public String getFontName() {
        return program.getName();
    }
    public String getFontName(Locale language) {
        return program.getName();
    }

    public float getItalicAngle() {
        return program.getItalicAngle();
    }

    public String getName() {
        return program.getName();
    }
    public int getNumGlyphs() {
        return program.getGlyphCount();
    }

    public String getPSName() {
        return program.getName();
    }
    
    /**
     * The id must lie between 0 and the glyph count minus one, or the array access throws.
     */
    private Shape getGlyphShape(int i) {
        if (glyphCache[i]==null) 
            glyphCache[i] = program.getGlyphShape(i);
        return glyphCache[i];
    }

    /**
     * Takes element 2 of the glyph's metrics and divides it by 1000, so a metric of 600 gives 0.6.
     */
    private float glyphWidth(int i) {
        return program.getGlyphMetrics(i)[2]/1000f;
    }

    /**
     * Each char is encoded separately, so the vector holds one glyph per UTF-16 unit; the int[]
     * overload then builds the vector.
     */
    public GlyphVector createGlyphVector(FontRenderContext frc, String string) {
        int[] glyphs = new int[string.length()];
        for (int i=0;i<glyphs.length;i++)
            glyphs[i] = encoding.charToGlyph(string.charAt(i));
        return createGlyphVector(frc, glyphs);
    }

    public GlyphVector createGlyphVector(FontRenderContext frc, char[] chars) {
        int[] glyphs = new int[chars.length];
        for (int i=0;i<glyphs.length;i++)
            glyphs[i] = encoding.charToGlyph(chars[i]);
        return createGlyphVector(frc, glyphs);
    }

    /**
     * The codes are used as glyph ids of the outline source as they stand, together with the
     * font's current size.
     */
    public GlyphVector createGlyphVector(FontRenderContext frc, int[] glyphCodes) {
        return new SimpleGlyphVector(this, glyphCodes, size, frc);
    }

    public GlyphVector createGlyphVector(FontRenderContext frc, CharacterIterator ci) {
        throw new UnsupportedOperationException();
    }

    // Methods common to Font
    
    @Override public Object clone() {
        // The class implements Cloneable, so the exception cannot occur and the copy is not null;
        // only the transform is copied deeply.
        SimpleFont c = null;
        try {
            c = (SimpleFont)super.clone();
            c.transform = new AffineTransform(this.transform);
        } catch (CloneNotSupportedException e) {}
        return c;
    }

    public Font deriveFont(AffineTransform trans) {
        SimpleFont d = (SimpleFont)clone();
        // Concatenates onto the clone's own transform, so repeated derivations accumulate rather
        // than replace one another.
        d.transform.concatenate(trans);
        return d;
    }

    public Font deriveFont(float size) {
        SimpleFont d = (SimpleFont)clone();
        // The new size replaces the old one rather than scaling it; deriving 12 from a font of
        // size 10 gives 12.
        d.size = size;
        return d;
    }

    public Font deriveFont(int style) {
        // ignore style, other than to clone() the font
        SimpleFont d = (SimpleFont)clone();
        return d;
    }

    @SuppressWarnings("deprecation") public Font deriveFont(int style, AffineTransform at) {
        return deriveFont(at);
    }

    public Font deriveFont(int style, float size) {
        return deriveFont(size);
    }

    public Font deriveFont(Map attributes) {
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

    public LineMetrics getLineMetrics(char[] chars, int index1, int index2,FontRenderContext frc) {
        throw new UnsupportedOperationException();
    }

    public LineMetrics getLineMetrics(CharacterIterator ci, int index1, int index2, FontRenderContext frc) {
        throw new UnsupportedOperationException();
    }

    /**
     * This and the next overload both end in the char[] variant, which throws, so every line
     * metrics query fails with UnsupportedOperationException.
     */
    public LineMetrics getLineMetrics(String string, FontRenderContext frc) {
        return getLineMetrics(string, 0, string.length(), frc);
    }

    public LineMetrics getLineMetrics(String string, int index1, int index2, FontRenderContext frc) {
        return getLineMetrics(string.toCharArray(), index1, index2, frc);
    }

    public Rectangle2D getMaxCharBounds(FontRenderContext frc) {
        throw new UnsupportedOperationException();
    }

    public int getMissingGlyphCode() {
        return (char)0;
    }

    /**
     * Truncates the float size, so 10.7 reports 10.
     */
    public int getSize() {
        return (int)size;
    }

    public float getSize2D() {
        return size;
    }

    public Rectangle2D getStringBounds(char[] chars, int beginIndex, int limit, FontRenderContext frc) {
        throw new UnsupportedOperationException();
    }

    public Rectangle2D getStringBounds(CharacterIterator ci, int beginIndex, int limit, FontRenderContext frc) {
        throw new UnsupportedOperationException();
    }

    public Rectangle2D getStringBounds(String string, FontRenderContext frc) {
        throw new UnsupportedOperationException();
    }

    public Rectangle2D getStringBounds(String string, int beginIndex, int limit, FontRenderContext frc) {
        throw new UnsupportedOperationException();
    }

    /**
     * Style is reported as 0, in line with deriveFont(int) ignoring the requested style.
     */
    public int getStyle() {
        return 0;
    }

    public AffineTransform getTransform() {
        return transform;    
    }
    
    public boolean hasUniformLineMetrics() {
        return program.hasUniformLineMetrics();
    }

    public boolean isBold() {
        return false;
    }

    /**
     * Italic is inferred from a nonzero italic angle of the outline source.
     */
    public boolean isItalic() {
        return program.getItalicAngle()!=0;
    }

    public boolean isPlain() {
        return true;
    }

    /**
     * A null or identity transform counts as untransformed.
     */
    public boolean isTransformed() {
        if (transform==null)
            return false;
        if (transform.isIdentity())
            return false;
        return true;
    }
        
    public GlyphVector layoutGlyphVector(FontRenderContext frc, char[] chars, int start, int limit, int flags) {
        throw new UnsupportedOperationException();
    }

    /**
     * Implements GlyphLayout's per-glyph advance and shape methods; a glyph named .notdef flags
     * the vector as having missing glyphs, yet its width and outline are still returned.
     */
    private static class SimpleGlyphVector extends GlyphLayout {
        SimpleGlyphVector(SimpleFont font, int[] glyphs, float size, FontRenderContext context) {
            super(font, glyphs, size, context);
        }
        
        float getGlyphAdvance(int id) {
            SimpleFont f = (SimpleFont)font;
            if (".notdef".equals(f.program.getGlyphName(id)))
                setMissingGlyphs();
            return f.glyphWidth(id);
        }
        
        Shape getGlyphShape(int id) {
            SimpleFont f = (SimpleFont)font;
            if (".notdef".equals(f.program.getGlyphName(id)))
                setMissingGlyphs();
            return f.getGlyphShape(id);
        }        
    }    

}
