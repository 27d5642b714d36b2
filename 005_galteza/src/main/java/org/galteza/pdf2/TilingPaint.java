/*
 * Paints a PDF tiling pattern by having the PatternRenderer render the pattern cell once into an
 * image, at a resolution matched to the combined device transform, and then repeating that image.
 * When the steps equal the rendered bounds, a TexturePaint tiles the image; otherwise a custom
 * PaintContext draws the image at every step position into a reusable raster. createContext
 * expects the TRANSFORM_KEY hint to hold an AffineTransform.
 */
package org.galteza.pdf2;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
* <p>A Paint which renders PDF tiling Pattern objects by drawing an image
* of the pattern cell, rendered by a {@link PatternRenderer}, repeatedly
* across the area being painted.</p>
*/
class TilingPaint implements java.awt.Paint {

    static final RenderingHints.Key TRANSFORM_KEY = new RenderingHints.Key(-12346) {
        public String toString() { return "TilingPaintTransform"; }
        public boolean isCompatibleValue(Object val) { return val instanceof AffineTransform; }
    };
    
    private final PatternRenderer renderer;
    private final PDFStream pattern;
    private final AffineTransform matrix, baseTransform;
    private final Rectangle2D bbox;
    private final float xStep,yStep;
    private final int tilingType;
    private final Color paintColor;

    TilingPaint(PDFStream pattern, PatternRenderer renderer, AffineTransform at, java.awt.Paint paint) {
        this.pattern = pattern;
        this.renderer = renderer;
        this.baseTransform = at;
        this.matrix = pattern.has("Matrix") ? pattern.getArray("Matrix").toTransform() : new AffineTransform();
        this.bbox = pattern.getArray("BBox").toRectangle();
        this.xStep = pattern.getNumber("XStep").floatValue();
        this.yStep = pattern.getNumber("YStep").floatValue();
        final int ptype = pattern.getNumber("PaintType").intValue();
        // PaintType 1 patterns carry their own colours, so no colour is passed. Otherwise the
        // pattern is painted in the current Color, or in black when the current paint is not a
        // Color.
        this.paintColor = ptype == 1 ? null : paint instanceof Color ? (Color)paint : Color.black;
        tilingType = pattern.getNumber("TilingType").intValue();
    }

    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        final AffineTransform tran = new AffineTransform();
        // Maps pattern space to device space: the hint transform first, then the base transform,
        // then the pattern Matrix.
        tran.concatenate((AffineTransform)hints.get(TRANSFORM_KEY));
        tran.concatenate(baseTransform);
        tran.concatenate(matrix);
        // The square root of the area scale is the average linear scale. For example, scales of 2
        // and 3 give sqrt(6), about 2.45 pixels per pattern unit.
        float scale = (float)Math.sqrt(Math.abs(tran.getDeterminant()));
        Rectangle2D bds = tran.createTransformedShape(bbox).getBounds();
        final Rectangle2D bounds;
        // When the cell's device rectangle strictly encloses the painted area, only their
        // intersection is rendered, mapped back into pattern space. Otherwise the whole BBox is
        // rendered.
        if (bds.contains(deviceBounds) && !bds.equals(deviceBounds)) {
            Rectangle2D.intersect(bds, deviceBounds, bds);
            try {
                bounds = tran.createInverse().createTransformedShape(bds).getBounds2D();
            } catch (NoninvertibleTransformException e) {
                throw new RuntimeException(e);
            }
        } else bounds = bbox;
        final BufferedImage img = renderer.render(pattern, cm, hints, bounds, scale, paintColor);

        // Maps image pixels back to device space by moving to the rendered bounds' origin and
        // undoing the render scale.
        tran.translate(bounds.getMinX(), bounds.getMinY());
        tran.scale(1/scale, 1/scale);
        tran.concatenate(new AffineTransform(1,0,0,-1,0,img.getHeight())); // flip the rendered image vertically
        // When the steps differ from the rendered bounds, the tiles overlap, leave gaps or were
        // cut down, so a plain TexturePaint would misplace them.
        final boolean clip = xStep != bounds.getWidth() || yStep != bounds.getHeight();

        if (clip) {
            // These are the steps in image pixels; for example, XStep 10 at scale 2.5 gives 25.
            final int xs = Math.round(xStep*scale);
            final int ys = Math.round(yStep*scale);

            final AffineTransform invtran;
            try { invtran = tran.createInverse();
            } catch (NoninvertibleTransformException e) {
                throw new RuntimeException(e);
            }

            return new PaintContext() {
                private WritableRaster raster;
                private BufferedImage buffer;
                private Graphics2D graphics;

                public void dispose() { if (graphics != null) graphics.dispose(); }
                public ColorModel getColorModel() { return img.getColorModel(); }
                private void allocate(int w, int h) {
                    raster = img.getRaster().createCompatibleWritableRaster(w,h);
                    buffer = new BufferedImage(getColorModel(), raster, getColorModel().isAlphaPremultiplied(), null);
                    graphics = buffer.createGraphics();
                }
                // The Src composite makes the fill replace old pixels with transparent ones
                // instead of blending. SrcOver then restores normal drawing for the tiles.
                private void clear() {
                    graphics.setTransform(new AffineTransform());
                    graphics.setComposite(AlphaComposite.Src);
                    graphics.setColor(new Color(0,true));
                    graphics.fillRect(0,0,buffer.getWidth(),buffer.getHeight());
                    graphics.setComposite(AlphaComposite.SrcOver);
                }

                public Raster getRaster(int x, int y, int w, int h) {
                    // A buffer at least as large as the request is reused after being cleared; a
                    // larger request replaces it.
                    if (raster == null || raster.getWidth() < w || raster.getHeight() < h) allocate(w,h); 
                    else clear();

                    // Map all four corners of the requested area back into pattern space and
                    // round them out to whole tiles, so every tile touching the area is drawn.
                    double[] corners = new double[] { x,y, x+w,y, x,y+h, x+w,y+h };
                    invtran.transform(corners, 0, corners, 0, 4);

                    // Corners are snapped to multiples of the step. With xs 25 and a minimum
                    // corner x of 37.4, rint gives 37, 37/25 is 1.48 and floor gives 1, so drawing
                    // starts at 25. The max side adds one extra tile before rounding up.
                    int minx = (int)Math.floor(Math.rint(Math.min(corners[0], Math.min(corners[2], Math.min(corners[4], corners[6]))))/xs)*xs;
                    int miny = (int)Math.floor(Math.rint(Math.min(corners[1], Math.min(corners[3], Math.min(corners[5], corners[7]))))/ys)*ys;
                    int maxx = (int)Math.ceil(Math.rint(Math.max(corners[0], Math.max(corners[2], Math.max(corners[4], corners[6]))))/xs+1)*xs;
                    int maxy = (int)Math.ceil(Math.rint(Math.max(corners[1], Math.max(corners[3], Math.max(corners[5], corners[7]))))/ys+1)*ys;
    
                    AffineTransform tran2 = new AffineTransform();
                    // Shifting by -x,-y puts the requested device origin at raster pixel 0,0.
                    tran2.translate(-x, -y);
                    tran2.concatenate(tran);
                    graphics.setTransform(tran2);
                    for (int j=miny;j<maxy;j+=ys) {
                        for (int i=minx;i<maxx;i+=xs) {
                            graphics.drawImage(img,i,j,null);
                        }
                    }
                    if (raster.getWidth() == w && raster.getHeight() == h) return raster;
                    // A larger reused buffer is trimmed to the requested size through a child
                    // raster that shares its data.
                    return raster.createChild(0,0,w,h,0,0,null);
                }
            };
        }
        // With equal steps the image repeats edge to edge, so a TexturePaint in the transformed
        // space does the tiling.
        return new TexturePaint(img, new Rectangle(0,0,img.getWidth(),img.getHeight())).createContext(cm, deviceBounds, userBounds, tran, hints);
    }

    public int getTransparency() { return TRANSLUCENT; }
    public String toString() { return "{PatternPaint:"+pattern+"}"; }
}
