package org.galteza.pdf2;

import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An object to redact areas on one or more pages of a PDF document
 */
public class Redactor {

    private Map pageAreas = new LinkedHashMap();
    private Paint redactionColor;
    
    /**
     * Add an area to be redacted on the specified page
     */
    synchronized public void addArea(PDFPage page, Area area) {
        // Every page must come from one PDF. The first queued page fixes that PDF, so a page from
        // another document is rejected.
        if (!pageAreas.isEmpty()) {
            PDF pdf1 = ((PDFPage)pageAreas.keySet().iterator().next()).getPDF();
            if (pdf1 != page.getPDF()) {
                throw new IllegalArgumentException("Page belongs to a different PDF");
            }
        }
        // Areas are stored after mapping through the page transform, so areas added for the same
        // page are combined in one space.
        AffineTransform m = page.getTransform();
        if (!m.isIdentity()) {
            area = new Area(m.createTransformedShape(area));
        }
        Area a1 = (Area)pageAreas.get(page);
        if (a1 == null) {
            pageAreas.put(page, new Area(area));
        } else {
            // The stored Area is extended in place. The stored Area is always a private copy, never
            // the Area passed by the caller.
            a1.add(area);
        }
    }

    /**
     * Set the color used to fill redacted areas
     */
    public void setRedactionColor(Paint color) {
        redactionColor = color;
    }
    
    /**
     * Redact the previously selected areas.
     * This will remove any previously selected areas
     */
    synchronized public void redact() throws IOException {
        // The PDF owning the queued pages is locked as well as this object. With nothing queued,
        // only this object is locked.
        Object lock = this;
        if (!pageAreas.isEmpty()) {
            lock = ((PDFPage)pageAreas.keySet().iterator().next()).getPDF();
        }
        synchronized(lock) {
            // One context is shared by every page redacted in this call.
            RedactionContext ctx = new RedactionContext(null);
            for (Iterator i=pageAreas.entrySet().iterator();i.hasNext();) {
                Map.Entry e = (Map.Entry)i.next();
                PDFPage page = (PDFPage)e.getKey();
                Area area = (Area)e.getValue();
                RedactionPainter p = new RedactionPainter(new PageRedactionFilter(page, ctx));
                p.setPaint(redactionColor);
                p.addArea(area);
                synchronized(page) {
                    page.applyRedaction(p);
                }
                // Each entry is removed only after its page is redacted. An exception part way
                // through leaves the remaining pages queued.
                i.remove();
            }
        }
    }

}
