/*
 * Merges redaction areas into one Area; paint then drops the page annotations that meet it and
 * writes its outline as a filled path of content-stream operators between q and Q. Areas added
 * after paint are not in that output. A Paint that is not a Color is drawn black.
 */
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
        // A null paint keeps the current one, which starts as black.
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
        // px, py track the current point and sx, sy the start of the subpath; quadratic segments
        // need the current point, and a close moves it back to the start.
        float px = 0, py = 0, sx = 0, sy = 0;
        for (PathIterator i = area.getPathIterator(null); !i.isDone(); i.next()) {
            switch (i.currentSegment(c)) {
                case PathIterator.SEG_MOVETO: sb.append(PDFCanvas.num(c[0])).append(' ').append(PDFCanvas.num(c[1])).append(" m\n"); px = sx = c[0]; py = sy = c[1]; break;
                case PathIterator.SEG_LINETO: sb.append(PDFCanvas.num(c[0])).append(' ').append(PDFCanvas.num(c[1])).append(" l\n"); px = c[0]; py = c[1]; break;
                case PathIterator.SEG_QUADTO:
                    // A quadratic from P0 through control Q to P2 is written as a cubic with
                    // controls P0 + 2(Q - P0)/3 and P2 + 2(Q - P2)/3, so (0,0) via (3,3) to (6,0)
                    // gives controls (2,2) and (4,2).
                    sb.append(PDFCanvas.num(px + 2 * (c[0] - px) / 3)).append(' ').append(PDFCanvas.num(py + 2 * (c[1] - py) / 3)).append(' ');
                    sb.append(PDFCanvas.num(c[2] + 2 * (c[0] - c[2]) / 3)).append(' ').append(PDFCanvas.num(c[3] + 2 * (c[1] - c[3]) / 3)).append(' ');
                    sb.append(PDFCanvas.num(c[2])).append(' ').append(PDFCanvas.num(c[3])).append(" c\n");
                    px = c[2]; py = c[3];
                    break;
                case PathIterator.SEG_CUBICTO:
                    for (int k = 0; k < 6; k++) sb.append(PDFCanvas.num(c[k])).append(' ');
                    sb.append("c\n");
                    px = c[4]; py = c[5];
                    break;
                // SEG_CLOSE is the only segment type left, so the subpath is closed and the
                // current point returns to its start.
                default: sb.append("h\n"); px = sx; py = sy;
            }
        }
        // Q restores the state saved by the opening q, so the fill colour does not carry into
        // later content.
        sb.append("f Q\n");
        out.write(PDFObject.toBytes(sb.toString()));
    }
}
