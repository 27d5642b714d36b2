/*
 * Holds one level of PDF graphics and text state: the CTM, the clip, stroke parameters, fill and
 * stroke colour with alpha, the blend composite, the text matrix and text parameters, and the
 * current font. Callers save a level by cloning it. The clone gets fresh copies of the CTM, the
 * text matrix and the clip, but shares the dash array, paints and font. Setting a colour space
 * clears the matching paint, and the getter later rebuilds a zero-component colour. Setting an
 * alpha re-creates a Color paint with that alpha. toBasicStroke turns the line settings into a
 * Java 2D stroke, treating width 0 as one device pixel.
 */
package org.galteza.pdf2;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

import org.galteza.util.AdobeComposite;

/**
 *  Class representing a current Graphic or Text State.
 */

final class GraphicsState implements Cloneable
{
    private AffineTransform transform;
    private Shape clip;
    private float lineWidth, miterLimit, flatness, dashPhase; 
    private float dashArray[];
    private int lineCap, lineJoin;
    private ColorSpace fillColorSpace,strokeColorSpace;
    private Paint fillPaint,strokePaint;
    private float fillAlpha, strokeAlpha;
    private Composite composite = AlphaComposite.SrcOver;
    private AffineTransform textMatrix;
    private float charSpacing, wordSpacing, horizontalScaling, leading, fontSize, rise;
    private Font font;
    private int renderingMode;
    private boolean underlined,struck,strokeAdjust;
    private EmbeddedFont2 textState;

    /**
     * Single-component colour in DefaultColorSpace, used as the starting fill and stroke paint.
     */
    static final Color DEFAULT_COLOR = new Color(DefaultColorSpace.getInstance(),new float[] { 0.0f },1) ;

    /**
     * Only the transform, the text matrix and the clip are copied deeply; later in-place changes
     * such as concatenateTransform therefore leave the saved state untouched.
     */
    protected Object clone() {
        GraphicsState g = null;
        try {
            g = (GraphicsState)super.clone();
        } catch(CloneNotSupportedException e) { }
        g.transform = (transform==null) ? null : (AffineTransform)transform.clone();
        g.textMatrix = (textMatrix==null) ? null : (AffineTransform)textMatrix.clone();
        g.clip = (clip==null) ? null : (GeneralPath)new GeneralPath(clip);
        return g;
    }

    GraphicsState(boolean strokeAdjust) {
        this.transform = new AffineTransform();
        this.lineWidth = 1f;
        this.lineCap = BasicStroke.CAP_BUTT;
        this.lineJoin = BasicStroke.JOIN_MITER;
        this.miterLimit = 10f;
        this.dashArray = null;
        this.dashPhase = 0f;
        this.flatness = 0f;
        this.fillColorSpace = this.strokeColorSpace = DefaultColorSpace.getInstance();
        this.fillPaint = this.strokePaint = DEFAULT_COLOR;
        this.fillAlpha = this.strokeAlpha = 1f; 
        this.textMatrix = new AffineTransform();
        this.charSpacing = this.wordSpacing = 0;
        this.horizontalScaling = 1f;
        this.leading = 0;
        this.renderingMode = 0;
        this.rise = 0f;
        this.strokeAdjust = strokeAdjust;
    }

    /**
     * Return the font derived at the current font size, or null if no font is set.
     */
    Font getFont() {
        return this.font;
    }

    /**
     * An unknown operator name returns false and keeps the current composite.
     */
    boolean setCompositeByName(String op) {
        Composite c = AdobeComposite.getInstance(op);
        if (c == null)
            return false;
        composite = c;
        return true;
    }

    Composite getComposite() {
        return composite;
    }

    void setComposite(Composite c) {
        composite = c;
    }

    /**
     * The fontSize field keeps the signed value while the font is derived at its absolute size, so
     * a size of -12 gives a 12-point font. With PDF.fontDeriveMode 3, fonts other than
     * EmbeddedFont and SubsetFont are derived with a matrix that also flips the y axis. A null
     * font clears the font but still records the other arguments.
     */
    void setTextState(EmbeddedFont2 textState, Font font, float fontSize, boolean setUnderlined, boolean setStruck) {
        this.textState = textState;
        this.fontSize = fontSize;
        this.underlined = setUnderlined;
        this.struck = setStruck;
        if (font == null) {
            this.font = null;
        } else {
            if (fontSize < 0)
                fontSize = -fontSize;               // the font itself is derived at the absolute size
            if (!((font instanceof EmbeddedFont) || (font instanceof SubsetFont)) && PDF.fontDeriveMode == 3) {
                this.font = font.deriveFont(new AffineTransform(fontSize, 0f, 0f, -fontSize, 0f, 0f));
            } else {
                this.font = font.deriveFont(fontSize);
            }
        }
    }

    EmbeddedFont2 getTextState() {
        return textState;
    }

    void setFillPaint(Paint p) {
        applyFillPaint(p, fillAlpha);
    }

    void setFillAlpha(float alpha) {
        applyFillPaint(fillPaint, alpha);
    }

    /**
     * Alpha is clamped to 0..1 and compared at 8-bit precision; for example, 0.5 becomes
     * (int)(127.5+0.5) = 128. An sRGB colour is rebuilt from its integer components, and any other
     * colour keeps its colour space and float components. Paints that are not Color are stored
     * unchanged, with only the alpha recorded.
     */
    private void applyFillPaint(Paint p, float alpha) {
        alpha = Math.max(0f, Math.min(1f,alpha));
        if (p instanceof Color && ((Color)p).getAlpha() != (int)(alpha*255f+.5f)) {
            Color c = (Color)p;
            if (c.getColorSpace() == ColorSpaces.SRGB) {
                p = new Color(c.getRed(), c.getGreen(), c.getBlue(), (int)(alpha*255f+.5f));
            } else {
                float[] f = c.getColorComponents(null);
                p = new Color(c.getColorSpace(), f, alpha);
            }
        }
        fillPaint = p;
        fillAlpha = alpha;
    }

    /**
     * After setFillColorSpace the paint is null, so the first read builds an opaque colour with
     * all components 0 in the new space.
     */
    Paint getFillPaint() {
        if (fillPaint == null && fillColorSpace != null) {
            float[] f = new float[fillColorSpace.getNumComponents()];
            fillPaint = new Color(fillColorSpace, f, 1f);
        }
        return fillPaint;
    }

    void setStrokePaint(Paint p) {
        applyStrokePaint(p, strokeAlpha);
    }

    void setStrokeAlpha(float alpha) {
        applyStrokePaint(strokePaint, alpha);
    }

    /**
     * Same clamping and rebuild rules as applyFillPaint, applied to the stroke side.
     */
    private void applyStrokePaint(Paint p, float alpha) {
        alpha = Math.max(0f, Math.min(1f,alpha));
        if (p instanceof Color && ((Color)p).getAlpha() != (int)(alpha*255f+.5f)) {
            Color c = (Color)p;
            if (c.getColorSpace() == ColorSpaces.SRGB) {
                p = new Color(c.getRed(), c.getGreen(), c.getBlue(), (int)(alpha*255f+.5f));
            } else {
                float[] f = c.getColorComponents(null);
                p = new Color(c.getColorSpace(), f, alpha);
            }
        }
        strokePaint = p;
        strokeAlpha = alpha;
    }

    /**
     * Lazily builds an opaque zero-component colour in the stroke colour space, as getFillPaint
     * does.
     */
    Paint getStrokePaint() {
        if (strokePaint == null && strokeColorSpace != null) {
            float[] f = new float[strokeColorSpace.getNumComponents()];
            strokePaint = new Color(strokeColorSpace, f, 1f);
        }
        return strokePaint;
    }

    float getStrokeAlpha() {
        return strokeAlpha;
    }

    void setFillColorSpace(ColorSpace cs) {
        fillColorSpace = cs;
        fillPaint = null;
    }

    ColorSpace getFillColorSpace() {
        return fillColorSpace;
    }

    void setStrokeColorSpace(ColorSpace cs) {
        strokeColorSpace = cs;
        strokePaint = null;
    }

    ColorSpace getStrokeColorSpace() {
        return strokeColorSpace;
    }

    void setCharSpacing(float cs) {
        charSpacing = cs;
    }

    float getCharSpacing() {
        return charSpacing;
    }

    void setWordSpacing(float cs) {
        wordSpacing = cs;
    }

    float getWordSpacing() {
        return wordSpacing;
    }

    void setHorizontalScaling(float s) {
        horizontalScaling = s;
    }

    float getHorizontalScaling() {
        return horizontalScaling;
    }

    void setLeading(float l) {
        leading = l;
    }

    float getLeading() {
        return leading;
    }

    void setStrokeAdjust(boolean b) {
        strokeAdjust = b;
    }

    boolean isStrokeAdjust() {
        return strokeAdjust;
    }

    void setRenderingMode(int i) {
        renderingMode = i;
    }

    int getRenderingMode() {
        return renderingMode;
    }

    void setRise(float r) {
        rise = r;
    }

    float getRise() {
        return rise;
    }

    boolean isUnderlined() {
        return underlined;
    }

    boolean isStruck() {
        return struck;
    }

    float getFontSize() {
        return fontSize;
    }

    AffineTransform getTransform() {
        return transform;
    }

    AffineTransform getTextMatrix() {
        return textMatrix;
    }

    /**
     * Copies the values into the existing matrix, so the caller's object is not aliased.
     */
    void setTextMatrix(AffineTransform t) {
        textMatrix.setTransform(t);
    }

    /**
     * Stores the caller's object itself, so a later concatenateTransform also changes that object.
     */
    void setTransform(AffineTransform at) {
        this.transform = at;
    }

    void concatenateTransform(AffineTransform at) {
        this.transform.concatenate(at);
    }

    void setLineWidth(float width) {
        this.lineWidth = width;
    }

    void setClip(Shape s) {
        this.clip = s;
    }

    Shape getClip() {
        return clip;
    }

    void setLineCap(int lineCap) {
        this.lineCap = lineCap;
    }

    void setLineJoin(int lineJoin) {
        this.lineJoin = lineJoin;
    }

    void setMiterLimit(float miterLimit) {
        this.miterLimit = miterLimit;
    }

    /**
     * The array is kept by reference. For [3,2] the pattern length is 5, so a phase of -1 becomes
     * 4 and a phase of 7 becomes 2.
     */
    void setDash(float dashArray[], float dashPhase) {
        this.dashArray = dashArray;
        float dashLength = 0f;
        if (dashArray != null) {
            for (int i=0;i<dashArray.length;i++)
                dashLength += dashArray[i];
        }
        if (dashLength < 0.1) {
            // Pattern too short to use; the phase is left unchanged
            dashLength = 0f;
        } else {
            // Bring the phase into the 0..dashLength range
            this.dashPhase = (dashPhase % dashLength + dashLength) % dashLength;
        } 
    }

    /**
     * For a CTM scaling by 2 in both axes with no shear, a zero width becomes 1/((2+2)/2) = 0.5. A
     * null or empty dash array, or one starting with 0, gives a solid stroke.
     */
    BasicStroke toBasicStroke() {
        float width = lineWidth;
        if (width==0) {
            // A width of 0 is always 1 pixel in the current CTM
            width = (float)(1.0/((transform==null)?1.0:(Math.abs(transform.getScaleX())+Math.abs(transform.getShearX())+Math.abs(transform.getScaleY())+Math.abs(transform.getShearY()))/2.0));
        }
        if (dashArray == null || dashArray.length == 0 || dashArray[0] == 0.0f)
            return new BasicStroke(width, lineCap, lineJoin, miterLimit);
        else
            return new BasicStroke(width, lineCap, lineJoin, miterLimit, (float[])dashArray, dashPhase);
    }
}
