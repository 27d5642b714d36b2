/*
 * Graphics2D that paints nothing and only keeps state: the current transform, the clip, the paint
 * and the rendering hints. Draw and fill calls return without effect, while many other drawing and
 * query methods throw UnsupportedOperationException. The clip is stored already mapped through the
 * transform in effect when it was set, and is normally kept as an Area so later clips can be
 * intersected with it. getClip maps it back through the inverse of the current transform, which is
 * cached and dropped whenever the transform changes.
 */
package org.galteza.pdf2;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.VolatileImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

class NullGraphics2D extends Graphics2D {

    /**
     * Read once when the class loads; only the presence of the property counts, not its value.
     * When set, clip replaces the clip instead of intersecting, and setClip keeps the mapped shape
     * without turning it into an Area.
     */
    private static boolean ignoreClip;
    static {
        PropertyManager manager = PDF.getPropertyManager();
        ignoreClip = (manager.getProperty("ExtractionIgnoreClip")!=null);
    }

    /**
     * Clip in device space, null meaning no clip; whenever ignoreClip is false and this is not
     * null it is an Area, which the cast in clip relies on.
     */
    private Shape clipShape = null;
    private AffineTransform transform = new AffineTransform();
    /**
     * Cached inverse of transform; null means it must be recomputed, and both setTransform and
     * transform reset it.
     */
    private AffineTransform inverseTransform;
    private Paint paint;
    private RenderingHints renderingHints = new RenderingHints(null);
    private GraphicsConfiguration deviceConfiguration;

    NullGraphics2D(final ColorModel model){
        // The configuration answers only color model and identity transform queries; every other
        // method throws.
        deviceConfiguration = new GraphicsConfiguration(){
            public Rectangle getBounds(){ throw new UnsupportedOperationException(); }
            public BufferedImage createCompatibleImage(int width, int height){ throw new UnsupportedOperationException(); }
            public BufferedImage createCompatibleImage(int width, int height, int transparency){ throw new UnsupportedOperationException(); }
            public VolatileImage createCompatibleVolatileImage(int width, int height){ throw new UnsupportedOperationException(); }
            public ColorModel getColorModel(){ return model; }
            public ColorModel getColorModel(int transparency){ return model; }
            public AffineTransform getDefaultTransform(){ return new AffineTransform(); }
            public GraphicsDevice getDevice(){ throw new UnsupportedOperationException(); }
            public AffineTransform getNormalizingTransform(){ return new AffineTransform(); }
        };
    }

    public void clip(Shape shape){
        // With no clip yet, or with ignoreClip set, the shape simply becomes the clip through
        // setClip.
        if(clipShape==null || ignoreClip)
            setClip(shape);
        else {
            // The shape is mapped with the current transform before intersecting, so both operands
            // are in device space even if the transform changed between calls.
            shape = transform.createTransformedShape(shape);
            if(!(shape instanceof Area))
                shape = new Area(shape);
            ((Area)clipShape).intersect((Area)shape);
        }
    }

    public void dispose(){
    }

    public void draw(Shape shape){
    }

    public void drawRenderedImage(RenderedImage image, AffineTransform at){
    }

    public void drawString(String text, float x, float y){
    }

    public void fill(Shape shape){
    }

    public void fillRect(int x, int y, int w, int h){
        // Goes through fill(Shape), so rectangle fills end up in the same method as shape fills.
        fill(new Rectangle(x, y, w, h));
    }

    /**
     * Synchronized so the lazily built inverse is computed under one lock.
     */
    public synchronized Shape getClip(){
        if(clipShape==null)
            return null;
        if(inverseTransform==null){
            try {
                // A singular transform, e.g. after scale(0, 1), makes the clip impossible to map
                // back, and getClip then throws IllegalStateException.
                inverseTransform = transform.createInverse();
            } catch(NoninvertibleTransformException e){
                throw new IllegalStateException("Transform is non-invertible");
            }
        }
        // Example: with the transform scaled by 2, setting a clip of 0,0,10,10 stores 0,0,20,20,
        // and getClip returns 0,0,10,10 again; if the transform is later reset to identity, the
        // same call returns 0,0,20,20.
        return inverseTransform.createTransformedShape(clipShape);
    }

    public GraphicsConfiguration getDeviceConfiguration(){
        return deviceConfiguration;
    }

    public Paint getPaint(){
        return paint;
    }

    public Object getRenderingHint(RenderingHints.Key key){
        return renderingHints.get(key);
    }

    public RenderingHints getRenderingHints(){
        // Returns a clone, so callers cannot change the stored hints through it.
        return (RenderingHints)renderingHints.clone();
    }

    public AffineTransform getTransform(){
        // Returns a clone, so changing the result does not move this object's transform.
        return (AffineTransform)transform.clone();
    }

    public void setClip(Shape shape){
        if(shape==null)
            clipShape = null;
        else {
            // The shape is fixed in device space now; later transform changes do not move the
            // clip.
            shape = transform.createTransformedShape(shape);
            if(!(ignoreClip || (shape instanceof Area)))
                shape = new Area(shape); // Because we need Area.intersect
            clipShape = shape;
        }
    }

    public void setComposite(Composite comp){
    }

    public void setFont(Font font){
    }

    public void setPaint(Paint paint){
        // The paint is only remembered for getPaint; nothing is painted with it.
        this.paint = paint;
    }

    public void setRenderingHints(Map<?,?> map){
        // Replaces all hints; setRenderingHint, by contrast, discards the single key it is given.
        renderingHints.clear();
        renderingHints.putAll(map);
    }

    public void setStroke(Stroke stroke){
    }

    public void setTransform(AffineTransform transform){
        // Cloned so that later changes to the caller's transform do not reach this object.
        this.transform = (AffineTransform)transform.clone();
        inverseTransform = null;
    }

    public void transform(AffineTransform transform){
        // Concatenation applies the new transform before the current one, so its coordinates are
        // in the current user space.
        this.transform.concatenate(transform);
        inverseTransform = null;
    }

    public String toString(){
        return "<nullgraphics: tran="+transform+">";
    }

    // Most of the remaining methods aren't supported.

    public void addRenderingHints(Map<?,?> map){ throw new UnsupportedOperationException(); }
    public void draw3DRect(int x, int y, int width, int height, boolean raised){ throw new UnsupportedOperationException(); }
    public void drawGlyphVector(GlyphVector gv, float x, float y){ throw new UnsupportedOperationException(); }
    public void drawImage(BufferedImage image, BufferedImageOp op, int x, int y){ throw new UnsupportedOperationException(); }
    public boolean drawImage(Image image, AffineTransform transform, ImageObserver observer){ throw new UnsupportedOperationException(); }
    public void drawRenderableImage(RenderableImage image, AffineTransform transform){ throw new UnsupportedOperationException(); }
    public void drawString(AttributedCharacterIterator iterator, float x, float y){ throw new UnsupportedOperationException(); }
    public final void drawString(AttributedCharacterIterator iterator, int x, int y){ throw new UnsupportedOperationException(); }
    public final void drawString(String text, int x, int y){ throw new UnsupportedOperationException(); }
    public void fill3DRect(int x, int y, int width, int height, boolean raised){ throw new UnsupportedOperationException(); }
    public Color getBackground(){ throw new UnsupportedOperationException(); }
    /**
     * Returns null because setComposite discards what it is given.
     */
    public Composite getComposite(){ return null; }
    public FontRenderContext getFontRenderContext(){ throw new UnsupportedOperationException(); }
    public Stroke getStroke(){ throw new UnsupportedOperationException(); }
    public boolean hit(Rectangle rect, Shape shape, boolean onStroke){ throw new UnsupportedOperationException(); }
    /**
     * The rotate, scale, shear and translate helpers all go through transform, which also clears
     * the cached inverse.
     */
    public final void rotate(double theta){ transform(AffineTransform.getRotateInstance(theta)); }
    public final void rotate(double theta, double cx, double cy){ transform(AffineTransform.getRotateInstance(theta, cx, cy)); }
    public final void scale(double sx, double sy){ transform(AffineTransform.getScaleInstance(sx, sy)); }
    public void setBackground(Color color){ throw new UnsupportedOperationException(); }
    public void setRenderingHint(RenderingHints.Key key, Object value){ }
    public final void shear(double shx, double shy){ transform(AffineTransform.getShearInstance(shx, shy)); }
    public final void translate(int x, int y){ transform(AffineTransform.getTranslateInstance(x, y)); }

    // Graphics methods that don't have Graphics2D equivalents

    public void clearRect(int x, int y, int width, int height){ throw new UnsupportedOperationException(); }
    /**
     * Intersects the rectangle with the current clip through clip, the same as any other shape.
     */
    public final void clipRect(int x, int y, int width, int height){ clip(new Rectangle(x, y, width, height)); }
    public void copyArea(int x, int y, int width, int height, int dx, int dy){ throw new UnsupportedOperationException(); }
    /**
     * Hands back this same object instead of a copy, so state changed through the result, such as
     * transform or clip, also changes here.
     */
    public Graphics create(){ return this; }
    public Graphics create(int x, int y, int width, int height){ throw new UnsupportedOperationException(); }
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle){ throw new UnsupportedOperationException(); }
    public void drawBytes(byte[] data, int offset, int length, int x, int y){ throw new UnsupportedOperationException(); }
    public void drawChars(char[] data, int offset, int length, int x, int y){ throw new UnsupportedOperationException(); }
    public boolean drawImage(Image image, int x, int y, Color color, ImageObserver observer){ throw new UnsupportedOperationException(); }
    public boolean drawImage(Image image, int x, int y, ImageObserver observer){ throw new UnsupportedOperationException(); }
    public boolean drawImage(Image image, int x, int y, int width, int height, Color color, ImageObserver observer){ throw new UnsupportedOperationException(); }
    public boolean drawImage(Image image, int x, int y, int width, int height, ImageObserver observer){ throw new UnsupportedOperationException(); }
    public boolean drawImage(Image image, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color color, ImageObserver observer){ throw new UnsupportedOperationException(); }
    public boolean drawImage(Image image, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer){ throw new UnsupportedOperationException(); }
    public void drawLine(int x1, int y1, int x2, int y2){ throw new UnsupportedOperationException(); }
    public void drawOval(int x, int y, int width, int height){ throw new UnsupportedOperationException(); }
    public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints){ throw new UnsupportedOperationException(); }
    public void drawPolygon(Polygon polygon){ throw new UnsupportedOperationException(); }
    public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints){ throw new UnsupportedOperationException(); }
    public void drawRect(int x, int y, int width, int height){ throw new UnsupportedOperationException(); }
    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight){ throw new UnsupportedOperationException(); }
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle){ throw new UnsupportedOperationException(); }
    public void fillOval(int x, int y, int width, int height){ throw new UnsupportedOperationException(); }
    public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints){ throw new UnsupportedOperationException(); }
    public void fillPolygon(Polygon polygon){ throw new UnsupportedOperationException(); }
    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight){ throw new UnsupportedOperationException(); }
    public Rectangle getClipBounds(){ throw new UnsupportedOperationException(); }
    public Rectangle getClipBounds(Rectangle rect){ throw new UnsupportedOperationException(); }
    /**
     * Delegates to getClipBounds, which throws, so this throws too.
     */
    public final Rectangle getClipRect(){ return getClipBounds(); }
    /**
     * No color is kept; setColor throws instead of storing one.
     */
    public Color getColor(){ return null; }
    /**
     * Returns null because setFont discards the font.
     */
    public Font getFont(){ return null; }
    public FontMetrics getFontMetrics(){ throw new UnsupportedOperationException(); }
    public FontMetrics getFontMetrics(Font font){ throw new UnsupportedOperationException(); }
    public boolean hitClip(int x, int y, int width, int height){ throw new UnsupportedOperationException(); }
    /**
     * Replaces the clip through setClip(Shape), so the rectangle is mapped by the current
     * transform.
     */
    public final void setClip(int x, int y, int width, int height){ setClip(new Rectangle(x, y, width, height)); }
    public void setColor(Color color){ throw new UnsupportedOperationException(); }
    public void setPaintMode(){ throw new UnsupportedOperationException(); }
    public void setXORMode(Color color1){ throw new UnsupportedOperationException(); }

    /**
     * Empty; no resources are held that need releasing.
     */
    public void finalize(){
    }

    public final void translate(double tx, double ty){
        // Unlike the int version, keeps fractional offsets in the transform.
        transform(AffineTransform.getTranslateInstance(tx, ty));
    }
}
