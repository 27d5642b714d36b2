/*
 * Abstract GlyphVector whose glyph shapes and advances come from subclasses, laid out left to
 * right along one baseline at a fixed point size. The constructor builds a positions array from
 * the advances. Each glyph's outline is then placed by combining its position, an optional
 * per-glyph transform, the size with a flipped y axis, and the font's own transform. Setting a
 * glyph transform can shift every later position, and all bounds are taken from the outlines, so
 * logical and visual bounds are the same.
 */
package org.galteza.pdf2;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphJustificationInfo;
import java.awt.font.GlyphMetrics;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

abstract class GlyphLayout extends GlyphVector {

    protected final Font font;
    protected final AffineTransform fontmatrix;
    protected final FontRenderContext frc;
    protected final float size;
    protected final int[] glyphs;
    /**
     * Interleaved x,y pairs, one per glyph plus a trailing pair for the pen position after the
     * last glyph, so each advance is the difference of neighbouring x values.
     */
    protected final float[] positions;
    protected final AffineTransform[] matrix;
    private boolean missingGlyphs;

    GlyphLayout(Font font, int[] glyphs, float size, FontRenderContext frc){
        this.font = font;
        this.frc = frc;
        this.size = size;
        this.glyphs = glyphs;
        this.fontmatrix = font.getTransform();
        // Only the x scale of the font transform widens advances; any shear or rotation in it
        // shapes the outlines but not the spacing.
        float scale = (float)fontmatrix.getScaleX();
        positions = new float[(glyphs.length+1)*2];
        for(int i=0;i<glyphs.length;i++)
            positions[(i+1)*2] = positions[i*2] + getGlyphAdvance(glyphs[i])*size*scale;
        // Per-glyph transforms, each null until setGlyphTransform stores one.
        matrix = new AffineTransform[glyphs.length];
    }

    public Font getFont(){
        return font;
    }

    public FontRenderContext getFontRenderContext(){
        return frc;
    }

    public void performDefaultLayout(){
        throw new UnsupportedOperationException();
    }

    public int getNumGlyphs(){
        return glyphs.length;
    }

    public int getGlyphCode(int index){
        return glyphs[index];
    }

    /**
     * A supplied output array must hold at least count entries, and indices past the glyph count
     * throw.
     */
    public int[] getGlyphCodes(int begin, int count, int[] output){
        if(output==null)
            output = new int[count];
        for(int i=0;i<count;i++)
            output[i] = getGlyphCode(begin+i);
        return output;
    }

    public int getGlyphCharIndex(int index){
        return super.getGlyphCharIndex(index);
    }

    public int[] getGlyphCharIndices(int i, int count, int[] output){
        if(output==null)
            output = new int[count];
        for(int j=0;j<count;j++)
            output[j] = getGlyphCharIndex(i+j);
        return output;
    }

    public Rectangle2D getLogicalBounds(){
        return getOutline().getBounds2D();
    }

    public Rectangle2D getVisualBounds(){
        return getLogicalBounds();
    }

    /**
     * The frc argument is not used; the visual bounds are offset by x,y and their width and height
     * are rounded up.
     */
    public Rectangle getPixelBounds(FontRenderContext frc, float x, float y){
        Rectangle2D rect = getVisualBounds();
        return new Rectangle((int)(rect.getMinX()+x), (int)(rect.getMinY()+y), (int)Math.ceil(rect.getWidth()), (int)Math.ceil(rect.getHeight()));
    }

    public Shape getOutline(){
        GeneralPath sum = new GeneralPath();
        for(int i=0;i<glyphs.length;i++)
            sum.append(getGlyphOutline(i).getPathIterator(null), false);
        return sum;
    }

    public Shape getOutline(float x, float y){
        return AffineTransform.getTranslateInstance(x, y).createTransformedShape(getOutline());
    }

    abstract Shape getGlyphShape(int glyph);
    abstract float getGlyphAdvance(int glyph);

    AffineTransform computeGlyphTransform(int index){
        // Translation comes first so the glyph transform, size and font matrix all act about the
        // glyph's own origin before it is moved into place; the negative y scale turns y-up glyph
        // space into y-down device space.
        AffineTransform at = AffineTransform.getTranslateInstance(positions[index*2], positions[index*2+1]);
        if(matrix[index]!=null)
            at.concatenate(matrix[index]);
        at.concatenate(AffineTransform.getScaleInstance(size, -size));
        at.concatenate(fontmatrix);
        return at;
    }

    public Shape getGlyphOutline(int index){
        return computeGlyphTransform(index).createTransformedShape(getGlyphShape(glyphs[index]));
    }

    public Shape getGlyphOutline(int index, float x, float y){
        return AffineTransform.getTranslateInstance(x, y).createTransformedShape(getGlyphOutline(index));
    }

    public Point2D getGlyphPosition(int index){
        return new Point2D.Float(positions[index*2], positions[index*2+1]);
    }

    public void setGlyphPosition(int index, Point2D position){
        positions[index*2] = (float)position.getX();
        positions[index*2+1] = (float)position.getY();
    }

    public AffineTransform getGlyphTransform(int index){
        return matrix[index];
    }

    public void setGlyphTransform(int index, AffineTransform matrix0){
        // The current advance is read from positions, then the old transform's x translation and
        // scale are undone and the new one's are applied.
        float adv = positions[(index+1)*2]-positions[index*2];
        float oldadv = adv;
        if(matrix[index]!=null)
            adv = (float)((float)(adv - matrix[index].getTranslateX())/matrix[index].getScaleX());
        if(matrix0!=null)
            adv = (float)((float)(adv*matrix0.getScaleX())+matrix0.getTranslateX());
        // Example: an advance of 5 with a new x scale of 2 becomes 10, and 5/10 is above 0.1, so
        // every later glyph and the trailing end pair move right by 5; smaller changes leave
        // positions as they are.
        if(Math.abs(adv-oldadv)/adv>.1){ // If they're far different, kick all later glyphs along
            for(int i=index+1;i<=glyphs.length;i++)
                positions[i*2] += ((adv-oldadv));
        }
        matrix[index] = matrix0;
    }

    public int getLayoutFlags(){
        return 0;
    }

    /**
     * Copies count x,y pairs starting at glyph begin; the trailing end pair is included when
     * begin+count equals the glyph count plus one.
     */
    public float[] getGlyphPositions(int begin, int count, float[] output){
        if(output==null)
            output = new float[count*2];
        System.arraycopy(positions, begin*2, output, 0, count*2);
        return output;
    }

    public Shape getGlyphLogicalBounds(int index){
        return getGlyphOutline(index).getBounds2D();
    }

    public Shape getGlyphVisualBounds(int index){
        return getGlyphLogicalBounds(index);
    }

    public Rectangle getGlyphPixelBounds(int index, FontRenderContext frc, float x, float y){
        throw new UnsupportedOperationException();
    }

    public GlyphMetrics getGlyphMetrics(int index){
        Rectangle2D vb = (Rectangle2D)getGlyphOutline(index).getBounds2D();
        // The advance is the x distance to the next position, so it reflects any shift made by
        // setGlyphTransform.
        return new GlyphMetrics(positions[(index+1)*2]-positions[index*2], vb.getBounds2D(), (byte)GlyphMetrics.STANDARD);
    }

    public GlyphJustificationInfo getGlyphJustificationInfo(int index){
        throw new UnsupportedOperationException();
    }

    boolean isMissingGlyphs(){
        return missingGlyphs;
    }

    protected void setMissingGlyphs(){
        missingGlyphs = true;
    }

    /**
     * Equal only to the very same instance.
     */
    public boolean equals(GlyphVector vector){
        return vector==this;
    }
}
