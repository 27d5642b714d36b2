/*
 * Adapts a font program to the java.awt.Font API for drawing text. Characters become glyph indexes
 * through the program itself, while raw glyph codes can first be translated through an optional
 * glyph map. The resulting ids go to a GlyphLayout subclass that fetches advances and outlines,
 * loading each outline once into a cache guarded by a lock on the cache array. deriveFont returns
 * shallow clones with their own transform and size that share the program, map and cache; line
 * metrics, string bounds and attribute-based derivation throw UnsupportedOperationException.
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
 * A Java <code>java.awt.Font</code> backed by a {@link FontProgram}, used
 * internally when drawing text.
 */
class SubsetFont extends Font implements Cloneable {
  
    private final FontProgram source;
    /**
     * May be null; when present it is indexed by glyph code and consulted only by the int[]
     * createGlyphVector overload.
     */
    private int[] glyphMap;
    private AffineTransform transform;
    private float size;
    /**
     * The array is created as GeneralPath[], so each shape the program returns must be a
     * GeneralPath, or storing it throws ArrayStoreException.
     */
    private Shape[] glyphCache;

    SubsetFont(FontProgram source, int[] glyphMap) {
        super((Map)null);
        this.source = source;
        this.size = 1;
        this.glyphMap = glyphMap;
        // Sized from getNumGlyphs, which asks the program, so every glyph index below that count
        // has a slot.
        this.glyphCache = new GeneralPath[getNumGlyphs()];
        this.transform = new AffineTransform();
    }

    public boolean canDisplay(char c) {
        // Glyph index 0 is taken to mean the program has no glyph for the character.
        return source.glyphIndex((char)c)!=0;
    }

    public String getFamily() {
        return source.getName();
    }
    public String getFamily(Locale language) {
        return source.getName();
    }
    public String getFontName() {
        return source.getName();
    }
    public String getFontName(Locale language) {
        return source.getName();
    }
    public float getItalicAngle() {
        return 0f;
    }

    public String getName() {
        return source.getName();
    }

    public int getNumGlyphs() {
        return source.getNumGlyphs();
    }

    public String getPSName() {
        return null;
    }
    
    private Shape getGlyphShape(int i) {
        // The check and fill run under the array's lock, so two threads do not both load the same
        // outline; clones share the array and therefore the lock.
        synchronized(glyphCache) {
            if (glyphCache[i]==null) // synchronized to avoid double initialisation
                glyphCache[i] = source.getGlyphShape(i);
        }
        return glyphCache[i];
    }

    /**
     * Characters map through the program's own index; the glyph map is not applied on this path.
     */
    public GlyphVector createGlyphVector(FontRenderContext frc, String string) {
        int[] glyphs = new int[string.length()];
        for (int i=0;i<glyphs.length;i++)
            glyphs[i] = source.glyphIndex(string.charAt(i));
        return new SubsetGlyphVector(this, glyphs, size, frc);
    }

    public GlyphVector createGlyphVector(FontRenderContext frc, char[] chars) {
        int[] glyphs = new int[chars.length];
        for (int i=0;i<glyphs.length;i++) {
            glyphs[i] = source.glyphIndex(chars[i]);
        }
        return new SubsetGlyphVector(this, glyphs, size, frc);
    }

    /**
     * With a map, each code is replaced by its entry, so glyphMap[3]=17 turns code 3 into glyph
     * 17, and a code outside the map throws; without one the caller's array is passed on unchanged
     * and not copied.
     */
    public GlyphVector createGlyphVector(FontRenderContext frc, int[] glyphCodes) {
        int[] glyphs;
        if (glyphMap!=null) {
            glyphs = new int[glyphCodes.length];
            for (int i=0;i<glyphCodes.length;i++) {
                glyphs[i] = glyphMap[glyphCodes[i]];
            }
        } else {
            glyphs = glyphCodes;
        }
        return new SubsetGlyphVector(this, glyphs, size, frc);
    }

    public GlyphVector createGlyphVector(FontRenderContext frc, CharacterIterator ci) {
        throw new UnsupportedOperationException();
    }

    // Methods common to Font
    
    @Override public Object clone() {
        SubsetFont c = null;
        try {
            // Cloneable is implemented, so the catch is not reached; only the transform is copied,
            // leaving program, map and cache shared.
            c = (SubsetFont)super.clone();
            c.transform = new AffineTransform(this.transform);
        } catch (CloneNotSupportedException e) {}
        return c;
    }

    public Font deriveFont(AffineTransform trans) {
        SubsetFont d = (SubsetFont)clone();
        // Concatenates onto the clone's own transform, so successive derivations accumulate.
        d.transform.concatenate(trans);
        return d;
    }

    public Font deriveFont(float size) {
        SubsetFont d = (SubsetFont)clone();
        // Replaces the size rather than scaling it.
        d.size = size;
        return d;
    }

    public Font deriveFont(int style) {
        // ignore style, other than to clone() the font
        SubsetFont d = (SubsetFont)clone();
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
     * Both String overloads end in the char[] variant, which throws.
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

    public int getSize() {
        // Truncates, so a size of 11.5 reports 11.
        return (int)size;
    }

    public float getSize2D() {
        return size;
    }

    public Rectangle2D getStringBounds(char[] chars, int index1, int index2, FontRenderContext frc) {
        throw new UnsupportedOperationException();
    }

    public Rectangle2D getStringBounds(CharacterIterator ci, int index1, int index2, FontRenderContext frc) {
        throw new UnsupportedOperationException();
    }

    public Rectangle2D getStringBounds(String string, FontRenderContext frc) {
        throw new UnsupportedOperationException();
    }

    public Rectangle2D getStringBounds(String string, int index1, int index2, FontRenderContext frc) {
        throw new UnsupportedOperationException();
    }

    public int getStyle() {
        return 0;
    }

    public AffineTransform getTransform() {
        return transform;
    }
    
    public boolean hasUniformLineMetrics() {
        return source.hasUniformLineMetrics();
    }

    public boolean isBold() {
        return source.isBold();
    }

    public boolean isItalic() {
        return source.isItalic();
    }

    /**
     * Plain only when the program reports neither bold nor italic.
     */
    public boolean isPlain() {
        if (source.isBold())
            return false;
        if (source.isItalic())
            return false;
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
     * Index 0 and any index at or past the glyph count are flagged through setMissingGlyphs; such
     * a glyph gets zero advance and is drawn with glyph 0's outline.
     */
    private static class SubsetGlyphVector extends GlyphLayout {        
        SubsetGlyphVector(SubsetFont font, int[] glyphs, float size, FontRenderContext context) {
            super(font, glyphs, size, context);
        }
        
        float getGlyphAdvance(int i) {
            if (i==0 || i>=font.getNumGlyphs()) {
                setMissingGlyphs();
                return 0;
            }
            SubsetFont f = (SubsetFont)font;
            // The cast makes the division floating point, so an advance of 1024 over 2048 units
            // per em gives 0.5.
            return (float)f.source.getGlyphAdvance(i) / f.source.getUnitsPerEm();
        }

        Shape getGlyphShape(int i) {
            if (i==0 || i>=font.getNumGlyphs()) {
                setMissingGlyphs();
                // Falls back to glyph 0 so an outline is still returned for the out-of-range
                // index.
                i = 0;
            }
            return ((SubsetFont)font).getGlyphShape(i);
        }
    }

}
