/*
 * Builds a Paint whose content is a PDF tiling-pattern canvas, read back through getCanvas, since
 * createContext refuses Java2D rendering. One constructor reuses or wraps a given canvas as the
 * tile. The other builds the tile from a named pattern: "Stripe" followed by an angle is generated
 * as fill paths, and any other name is loaded as width, height and action strings from a
 * properties resource or a ResourceBundle. getShaded rebuilds only named patterns with shaded
 * colours.
 */
package org.galteza.pdf2;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InputStream;
import java.util.ListResourceBundle;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.galteza.util.ShadablePaint;
import org.galteza.util.ShadablePaintFactory;

/**
 * A <code>java.awt.Paint</code> that fills an area with a tiling pattern,
 * either drawn from a PDFCanvas or built from a named pattern.
 */
public final class PDFPattern implements Paint, ShadablePaint {

    private PDFCanvas canvas;
    private String patternName;
    private Color foreground,background;
    private float minX,maxX,minY,maxY;

    /** 
     * Create a new PDFPattern using a PDFCanvas object as the
     * pattern fill.
     */
    public PDFPattern(PDFCanvas pc, float x1, float y1, float x2, float y2) {
        float w=x2-x1, h=y2-y1;
        // A canvas already the size of the area, within 0.01 units, is turned into the pattern
        // itself; any other size is drawn, scaled, into a new w by h canvas.
        if (Math.abs(w-pc.getWidth())<0.01 && Math.abs(h-pc.getHeight())<0.01) {
            this.canvas = createTilingCanvas(pc, x1, y1);
        }
        else {
            PDFCanvas pattern = new PDFCanvas(w,h);
            this.canvas = createTilingCanvas(pattern, x1, y1);
            this.canvas.drawCanvas(pc, 0, 0, w, h);
            this.canvas.flush();
        }
    }

    /**
     * Create a new PDFPattern from a named pattern, either a "Stripe" pattern
     * with an angle or a pattern loaded from a resource bundle.
     */
    public PDFPattern(String name, float x1, float y1, float x2, float y2, Color fg, Color bg) throws MissingResourceException {
        if (x1>x2) { float tmp=x1; x1=x2; x2=tmp; }
        if (y1>y2) { float tmp=y1; y1=y2; y2=tmp; }    // Deal negative width/height
        float w = x2-x1, h = y2-y1;
        ResourceBundle rb;

        if (name.startsWith("Stripe")) {
            // The digits after "Stripe" are the angle in degrees, so "Stripe30" gives 30; a
            // non-number throws NumberFormatException.
            int a = Integer.parseInt(name.substring(6));
            // Folds the angle into 0 to 179, since a stripe at a and at a+180 look the same;
            // "Stripe-30" gives (690) % 180 = 150.
            a=((a+720)%180);
            float diag = w+h;
            float sign = 1;
            float[] xa = new float[4];
            float[] ya = new float[4];
            // Angles above 90 are mirrored, with sign flipping the y axis, so 150 becomes 30 drawn
            // downward and a stays within 0 to 90 from here on.
            if (a>90) {
                a = 180-a;
                sign = -sign;
            }
            // Snaps near-axis angles to exactly 0 or 90, where the tangent used for gap would be
            // near zero or near infinite.
            if (a>85)
                a=90;
            if (a<5)
                a=0;
            float sin = (float)Math.sin(a*Math.PI/180.0);
            float cos = (float)Math.cos(a*Math.PI/180.0);
            float gap;
            if (a==0 || a==90) {
                gap = diag;
            }
            else {
                // For a 10 by 10 area at 45 degrees, diag becomes 20 / 0.707 = 28.28 and gap 28.28
                // / 1 = 28.28, the tile's width and height.
                diag = diag/cos;
                gap = (float)(diag/Math.tan(a*Math.PI/180.0));
            }
            float len = diag + gap;
            // When mirrored, the stripe is shifted up by one gap so it still runs through the tile
            // drawn downward.
            float yd = sign<0 ? gap : 0f;    // Constant to up/down pattern
            
            // The four corners form a strip of full width w, centred on (0, yd), running 2 * len
            // along the direction (sin, sign * cos).
            xa[0]=   0 + sin*len + cos*w/2f;
            xa[1]=   0 + sin*len - cos*w/2f;
            xa[2]=   0 - sin*len - cos*w/2f;
            xa[3]=   0 - sin*len + cos*w/2f;
            ya[0]= yd + sign*cos*len - sign*sin*w/2f;
            ya[1]= yd + sign*cos*len + sign*sin*w/2f;
            ya[2]= yd - sign*cos*len + sign*sin*w/2f;
            ya[3]= yd - sign*cos*len - sign*sin*w/2f;
        
            String action = "";
            // Three copies, offset by one tile step either side, cover the corners that the
            // central strip leaves when the tile repeats.
            for (int s=-1;s<2;s++) {
                for (int f=0;f<4;f++) {
                    float px,py;
                    // Since a is at most 90 here, copies are offset vertically by gap exactly when
                    // a exceeds 45, and otherwise horizontally by diag.
                    if (a>45 && a<135) {    // Draw the stripes vertically
                        px=xa[f]; py=ya[f]+gap*s;
                    }
                    else {                            // Draw the as horizontal strips
                        px=xa[f]+diag*s; py=ya[f];
                    }
                    action+=px+" "+py+(f==0?" m ":" l ");
                }
                action+="f\n";
            }
            // The tile takes the computed size, and the bundle reports the same size, so the scale
            // applied below is 1.
            w=diag; h=gap;
            String[][] contents = new String[][] { {"width",Float.toString(diag)},{"height",Float.toString(gap)},{"action",action} };
            rb = new PatternBundle(contents);
        }
        else {
            // The relative path is resolved against this class's package, and the file must define
            // width, height and action.
            InputStream in = getClass().getResourceAsStream("resources/patterns/patterns/"+name+".properties");
            if (in!=null) {
                try {
                    rb = new PropertyResourceBundle(in);
                }
                catch (IOException e) {
                    throw PDFObject.wrapException(e);
                }
                finally {
                    try { in.close(); } catch (Exception e) {}
                }
            }
            else {
                // Throws MissingResourceException when no bundle of that name exists.
                rb = ResourceBundle.getBundle(name);
            }
        }

        this.canvas = createTilingCanvas(new PDFCanvas(w,h), x1, y1);
        this.canvas.save();
        float ow = Float.parseFloat(rb.getString("width"));
        float oh = Float.parseFloat(rb.getString("height"));
        // Scales the bundle's drawing units onto the tile, so a width of 5 drawn in a 10-unit tile
        // is doubled.
        this.canvas.applyScale(w/ow,h/oh);
        PDFStyle style = new PDFStyle();
        if (bg!=null) {
            style.setFillColor(bg);
            this.canvas.setStyle(style);
            this.canvas.drawRectangle(0,0,ow,oh);
        }
        style.setFillColor(fg);
        this.canvas.setStyle(style);
        // Emits the fill colour before the raw action operators, which would otherwise fill with
        // whatever colour the stream last set.
        this.canvas.flushStyle();
        this.canvas.appendContent(rb.getString("action"));
        this.canvas.appendContent("\n");
        this.patternName = name;
        this.foreground = fg;
        this.background = bg;
        this.minX = x1; this.minY=y1;
        this.maxX = x2; this.maxY=y2;
        this.canvas.restore();
        this.canvas.flush();
    }

    private PDFCanvas createTilingCanvas(PDFCanvas pc, float x, float y) {
        float w = pc.getWidth();
        float h = pc.getHeight();
        // Converts the canvas's form dictionary into a coloured tiling pattern with constant
        // spacing; BBox, XStep and YStep all equal the canvas size, so tiles abut without gaps.
        pc.putDictionaryValue("Type", PdfName.valueOf("Pattern"));
        pc.removeDictionaryValue("FormType");
        pc.putDictionaryValue("PatternType",PDFNumber.fromInt(1));
        pc.putDictionaryValue("PaintType",PDFNumber.fromInt(1));
        pc.putDictionaryValue("TilingType",PDFNumber.fromInt(1));
        pc.putDictionaryValue("BBox",new PDFArray(0,0,w,h));
        pc.putDictionaryValue("XStep",PDFNumber.fromFloat(w));
        pc.putDictionaryValue("YStep",PDFNumber.fromFloat(h));
        // Translates the pattern origin to the area's corner only when that corner is off the
        // origin.
        if (x!=0 || y!=0)
            pc.putDictionaryValue("Matrix",new PDFArray(1,0,0,1,x,y));
        return pc;
    }

    /**
     * Return the canvas holding the content stream of this pattern.
     */
    PDFCanvas getCanvas() {
        return canvas;
    }

    public int getTransparency() {
        return Transparency.OPAQUE;
    }

    public PaintContext createContext(ColorModel colorModel, Rectangle deviceBounds, Rectangle2D userBounds,
                                      AffineTransform xform, RenderingHints hints) {
        throw new UnsupportedOperationException("Not implemented");
    }

    public Paint getShaded(float rs, float gs, float bs) {
        // Only named patterns keep the name, colours and bounds needed for a rebuild; canvas
        // patterns come back unshaded.
        if (patternName!=null) {
            Color bg = (Color)ShadablePaintFactory.getInstance(background).getShaded(rs,gs,bs);
            Color fg = (Color)ShadablePaintFactory.getInstance(foreground).getShaded(rs,gs,bs);
            return new PDFPattern(patternName, minX, minY, maxX, maxY, fg, bg);
        }
        else {
            return this;
        }
    }

    /**
     * Same as getShaded(float,float,float)
     */
    public PDFPattern brightnessClone(float rb, float gb, float bb) {
        return (PDFPattern)getShaded(rb,gb,bb);
    }

    /**
     * Serves the generated width, height and action pairs through the ResourceBundle lookups
     * shared with loaded patterns.
     */
    private static class PatternBundle extends ListResourceBundle {
        private Object[][] contents;
        public PatternBundle(String[][] contents) {
            this.contents = contents;
        }
        public Object[][] getContents() {
            return contents;
        }
    }

}
