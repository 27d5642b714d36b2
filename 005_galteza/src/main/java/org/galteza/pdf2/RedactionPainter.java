package org.galteza.pdf2;

import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Covers the areas being redacted on a page with an opaque fill, and has the page's
 * annotations in them removed. The content beneath the fill stays in the page.
 */
class RedactionPainter {
    private final PageRedactionFilter filter;
    private final Area area = new Area();
    private Paint paint = Color.black;

    RedactionPainter(PageRedactionFilter filter) {
        this.filter = filter;
    }

    void setPaint(Paint paint) {
        if (paint != null) this.paint = paint;
    }

    void addArea(Area a) {
        area.add(a);
    }

    /** Write the operators that fill the areas, and remove the annotations in them */
    void paint(OutputStream out) throws IOException {
        filter.filterAnnotations(area);
        StringBuilder sb = new StringBuilder("q ");
        sb.append(PDFCanvas.colorOps(paint instanceof Color ? (Color)paint : Color.black, false)).append('\n');
        float[] c = new float[6];
        for (PathIterator i = area.getPathIterator(null); !i.isDone(); i.next()) {
            switch (i.currentSegment(c)) {
                case PathIterator.SEG_MOVETO: sb.append(PDFCanvas.num(c[0])).append(' ').append(PDFCanvas.num(c[1])).append(" m\n"); break;
                case PathIterator.SEG_LINETO: sb.append(PDFCanvas.num(c[0])).append(' ').append(PDFCanvas.num(c[1])).append(" l\n"); break;
                case PathIterator.SEG_QUADTO: sb.append(PDFCanvas.num(c[2])).append(' ').append(PDFCanvas.num(c[3])).append(" l\n"); break;
                case PathIterator.SEG_CUBICTO:
                    for (int k = 0; k < 6; k++) sb.append(PDFCanvas.num(c[k])).append(' ');
                    sb.append("c\n");
                    break;
                default: sb.append("h\n");
            }
        }
        sb.append("f Q\n");
        out.write(PDFObject.toBytes(sb.toString()));
    }
}
