/*
 * Drops from a page's annotation list the annotations whose rectangles meet a redaction area,
 * removing them through the list's own iterator.
 */
package org.galteza.pdf2;

import java.awt.geom.Area;
import java.util.Iterator;
import java.util.List;

/**
 * Removes from a page the annotations that lie in the areas being redacted.
 */
class PageRedactionFilter {
    final PDFPage page;
    final RedactionContext context;

    PageRedactionFilter(PDFPage page, RedactionContext context) {
        this.page = page;
        this.context = context;
    }

    void filterAnnotations(Area area) {
        List annots = page.getAnnotations();
        for (Iterator i = annots.iterator(); i.hasNext();) {
            PDFAnnotation a = (PDFAnnotation)i.next();
            float[] r = a.getRectangle();
            // Annotations with no rectangle are kept. The rectangle [x1, y1, x2, y2] becomes x, y,
            // width, height, so [10, 20, 110, 70] tests the box at (10, 20) that is 100 by 50.
            if (r != null && area.intersects(r[0], r[1], r[2] - r[0], r[3] - r[1])) i.remove();
        }
    }
}
