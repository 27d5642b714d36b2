package org.galteza.pdf2;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * An annotation in a PDF which provides highlighting, underlining and strikethrough annotations
 *
 */
public class AnnotationMarkup extends PDFAnnotation
{
    AnnotationMarkup(TypedDictionary dict) {
        super(dict);
    }

    /**
     * Create a new Markup annotation with the specific type, one of "Highlight", "Underline",
     * "Squiggly" or "StrikeOut"
     * @throws IllegalArgumentException if the specific type is not supported
     */
    public AnnotationMarkup(String type) {
        super(type);
        // super(type) must run first in Java, so the check follows it; an unsupported type throws.
        if (!"Highlight".equals(type) && !"Underline".equals(type) && !"StrikeOut".equals(type) && !"Squiggly".equals(type)) {
            throw new IllegalArgumentException("Type must be Highlight, Underline, Squiggly or StrikeOut");
        }
        setColor(java.awt.Color.yellow);
    }

    /**
     * Return the type of this Markup annotation
     */
    public String getType() {
        return getPdfName("Subtype").stringValue();
    }

    /**
     * Set the position of this annotation. You can specify the corners of the region, in the order bottom-left, bottom-right,
     * top-left, top-right. This can be used to set irregular shaped annotations, eg a width annotation in a long article
     * spanning two columns.
     * @param x1 the x-value of the first corner of the annotation
     * @param y1 the y-value of the first corner of the annotation
     * @param x2 the x-value of the second corner of the annotation
     * @param y2 the y-value of the second corner of the annotation
     * @param x3 the x-value of the third corner of the annotation
     * @param y3 the y-value of the third corner of the annotation
     * @param x4 the x-value of the fourth corner of the annotation
     * @param y4 the y-value of the fourth corner of the annotation
     */
    public void setCorners(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        setCorners(new float[] { x1, y1, x2, y2, x3, y3, x4, y4 });
    }

    /**
     * Set the corners of one or more regions, eight values per region in the same order as
     * {@link #setCorners(float,float,float,float,float,float,float,float)}
     * @throws IllegalArgumentException if the array length is not a multiple of 8
     */
    public synchronized void setCorners(float[] corners) {
        if (corners.length % 8 != 0) throw new IllegalArgumentException("Corners array must be a multiple of 8 long");
        // From here the caller's array is modified in place, including the page transform below.
        AnnotationLink.normalizeCorners(corners);
        // Bounds are taken before the page transform, so they stay in the caller's coordinates
        // like the values passed to super.setRectangle.
        float minx = Float.MAX_VALUE;
        float maxx = -Float.MAX_VALUE;
        float miny = minx;
        float maxy = maxx;
        for (int i=0;i<corners.length;i+=2) {
            minx = Math.min(minx, corners[i]);
            maxx = Math.max(maxx, corners[i]);
            miny = Math.min(miny, corners[i+1]);
            maxy = Math.max(maxy, corners[i+1]);
        }
        PDFPage page = getPage();
        if (page != null) {
            page.getTransform().transform(corners, 0, corners, 0, corners.length / 2);
        }
        PDFArray quad = new PDFArray(corners.length);
        for (int i=0;i<corners.length;i+=8) {
            for (int j=0;j<8;j+=2) {
                // Stores each region as top-left, top-right, bottom-left, bottom-right: j=0,2,4,6
                // read pos 4,6,0,2.
                int pos = (j+4) % 8;
                quad.add(PDFNumber.valueOf(corners[i+pos]));
                quad.add(PDFNumber.valueOf(corners[i+pos+1]));
            }
        }
        PDFObject op = this.put("QuadPoints", quad);
        // The new value reported is the array after the page transform.
        propertyChangeSupport.firePropertyChange("corners", op instanceof PDFArray ? ((PDFArray)op).toFloatArray(null) : null, corners);
        // super is used because this class's setRectangle would call setCorners again.
        super.setRectangle(minx, miny, maxx, maxy);
    }

    /**
     * Set the position of this Markup annotation. This is an extension of {@link PDFAnnotation#setRectangle(float,float,float,float)}
     * which can be used to set irregular shaped annotations, eg a width annotation in a long article spanning two columns. It is a shortcut
     * for setCorners(lox, loy, hix, loy, lox, hiy, hix, hiy)
     */
    @Override
    public void setRectangle(float lox, float loy, float hix, float hiy) {
        setCorners(lox, loy, hix, loy, lox, hiy, hix, hiy);
    }

    /**
     * Return the corners of this markup annotation
     * @return an array of corners whose format matches those passed to {@link #setCorners(float,float,float,float,float,float,float,float)}
     * (ie, bottom-left, bottom-right, top-left, top-right). 
     */
    public synchronized float[] getCorners() {
        PDFArray quad = getArray("QuadPoints");
        if (quad != null) {
            float[] f = new float[quad.size()];
            // Reverses the reordering in setCorners: stored pair j goes back to position (j+4)%8.
            for (int i=0;i<f.length;i+=8) {
                for (int j=0;j<8;j+=2) {
                    int pos = (j+4) % 8;
                    f[i+pos] = quad.getNumber(i+j).floatValue();
                    f[i+pos+1] = quad.getNumber(i+j+1).floatValue();
                }
            }
            PDFPage page = getPage();
            if (page != null) {
                // Maps page space back to the coordinates the caller passed in.
                page.getInverseTransform().transform(f, 0, f, 0, f.length / 2);
            }
            return f;
        } else if (containsKey("Rect")) {
            float[] rect = getRectangle();
            return new float[] { rect[0], rect[1], rect[2], rect[1], rect[0], rect[3], rect[2], rect[3] };
        } else {
            return null;
        }
    }

    AffineTransform getPageTransform(PDFPage page) {
        // When QuadPoints are set, the transform is adjusted to them
        AffineTransform trans = super.getPageTransform(page);
        if (containsKey("QuadPoints")) {
            applyQuadPoints(getArray("QuadPoints"), trans);
        }
        return trans;
    }

    // rebuild the appearance so it can actually be seen
    synchronized void rebuild() {
        super.rebuild();
        float corners[] = getCorners();
        float rect[] = getRectangle();
        PDFPage page = getPage();
        // With no page, rectangle, corners or colour, no new appearance is drawn.
        if (page == null || rect == null || corners == null || getColor() == null) return;
        Rectangle2D.Float r2f = new Rectangle2D.Float(rect[0], rect[1], rect[2]-rect[0], rect[3]-rect[1]);
        AffineTransform transform = page.getTransform();
        // getCorners returns caller coordinates, so they are mapped into page space again here.
        transform.transform(corners, 0, corners, 0, corners.length/2);
        Rectangle2D r2d = transform.createTransformedShape(r2f).getBounds2D();
        // All drawing is offset by this origin so it is relative to the appearance canvas.
        float x = (float)r2d.getMinX();
        float y = (float)r2d.getMinY();
        String type = getType();
        PDFCanvas[] canvas = new PDFCanvas[] { new PDFCanvas((float)r2d.getWidth(), (float)r2d.getHeight()) };
        PDFStyle style = new PDFStyle();
        PDFCanvas squiggly = null;
        PDFPattern pattern = null;
        if (type.equals("Highlight")) {
            style.setFillColor(getColor());
            canvas[0].setStyle(style);
        } else {
            style.setLineColor(getColor());
            if (type.equals("Squiggly")) {
                // One V-shaped tile about 14.14 by 10. The 0.5 insets keep the stroke inside the
                // tile vertically.
                squiggly = new PDFCanvas((float)Math.sqrt(200), 10);
                squiggly.setStyle(style);
                squiggly.pathMove(0, 0.5f);
                squiggly.pathLine(squiggly.getWidth()/2, squiggly.getHeight()-0.5f);
                squiggly.pathLine(squiggly.getWidth(), 0.5f);
                squiggly.pathPaint();
                squiggly.flush();
                pattern = new PDFPattern(squiggly, 0, 0, squiggly.getWidth(), squiggly.getHeight());
            }
        }
        for (int i=0;i<corners.length;i+=8) {
            if (type.equals("Highlight")) {
                canvas[0].pathMove(corners[i+0]-x, corners[i+1]-y);
                canvas[0].pathLine(corners[i+2]-x, corners[i+3]-y);
                canvas[0].pathLine(corners[i+6]-x, corners[i+7]-y);
                canvas[0].pathLine(corners[i+4]-x, corners[i+5]-y);
                canvas[0].pathClose();
                canvas[0].pathPaint();
            } else {
                // Length of the left edge, bottom-left to top-left, which is the height of the
                // region. For example, a region 11 tall gives 11, and underline weight 11/11 = 1.
                float length = (float)Math.abs(Math.sqrt((corners[i+5]-corners[i+1])*(corners[i+5]-corners[i+1])+(corners[i+4]-corners[i+0])*(corners[i+4]-corners[i+0])));
                if (type.equals("Squiggly")) {
                    // Length of the bottom edge, bottom-left to bottom-right.
                    float width = (float)Math.abs(Math.sqrt((corners[i+3]-corners[i+1])*(corners[i+3]-corners[i+1])+(corners[i+2]-corners[i+0])*(corners[i+2]-corners[i+0])));
                    // Height of the squiggle band. For example, length 9 gives scale 2. The mask
                    // is then width*5 tile units long and is drawn into width by 2, so the tile
                    // keeps its aspect.
                    float scale = length / 4.5f;
                    PDFCanvas mask = new PDFCanvas(width / (scale / squiggly.getHeight()), squiggly.getHeight());
                    PDFStyle mstyle = new PDFStyle();
                    mstyle.setFillColor(pattern);
                    mask.setStyle(mstyle);
                    mask.drawRectangle(0, 0, mask.getWidth(), mask.getHeight());
                    mask.flush();
                    canvas[0].save();
                    // Origin is moved 15% of the way up the left edge.
                    canvas[0].transform(1.0, 0.0, 0.0, 1.0, (corners[i+0]+(corners[i+4]-corners[i+0])*0.15f)-x, (corners[i+1]+(corners[i+5]-corners[i+1])*0.15f)-y);
                    // Rotates by the bottom edge's angle in degrees, with the sign negated, so the
                    // band follows slanted regions.
                    canvas[0].rotate(0, 0, Math.atan2(corners[i+3]-corners[i+1], corners[i+2]-corners[i+0])/Math.PI*-180);
                    canvas[0].drawCanvas(mask, 0, scale/-2, width, scale/2);
                    canvas[0].restore();
                } else {
                    style.setLineWeighting(length/11);
                    canvas[0].setStyle(style);
                    // Relative height of the line: middle for StrikeOut, near the bottom for Underline
                    float pos = type.equals("StrikeOut") ? 0.45f : 0.15f;
                    // Draws a line parallel to the bottom edge, shifted by pos of the left-edge
                    // vector at both ends.
                    canvas[0].drawLine(corners[i+0]+(corners[i+4]-corners[i+0])*pos-x, corners[i+1]+(corners[i+5]-corners[i+1])*pos-y,
                                       corners[i+2]+(corners[i+4]-corners[i+0])*pos-x, corners[i+3]+(corners[i+5]-corners[i+1])*pos-y);
                }
            }
        }
        canvas[0].flush();
        getOrCreateDictionary("AP").put("N", canvas[0]);
        super.rebuild();
    }

    // Only highlights use the Multiply blend mode
    synchronized PdfName getBlendMode() {
        return getType().equals("Highlight") ? PdfName.valueOf("Multiply") : null;
    }
}
