package org.galteza.pdf2;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A page of a PDF document.
 */
public class PDFPage extends TypedDictionary {

    private PDF pdf;

    /** Create a new page of the given size in points */
    public PDFPage(int width, int height) {
        super("Page");
        put("MediaBox", new PDFArray(0, 0, width, height));
        put("Resources", new TypedDictionary());
    }

    /** Wrap a page dictionary that was read */
    PDFPage(TypedDictionary dict) {
        super(dict, "Page");
    }

    void setPDF(PDF pdf) {
        this.pdf = pdf;
    }

    public PDF getPDF() {
        return pdf;
    }

    PDF getOwnerPDF() {
        return pdf;
    }

    /** This page's number in its document, counting from 1, or 0 if it is in none */
    public int getPageNumber() {
        return pdf == null ? 0 : pdf.getPages().indexOf(this) + 1;
    }

    /** A box as [llx, lly, urx, ury], or null if the page has none; the CropBox falls back to the MediaBox */
    public float[] getBox(String name) {
        PDFArray a = getArray(name);
        if (a == null && name.equals("ViewBox")) a = getArray("CropBox");
        if (a == null && name.equals("CropBox")) a = getArray("MediaBox");
        if (a == null || a.size() < 4) return null;
        float[] f = a.toFloatArray(null);
        return new float[] { Math.min(f[0], f[2]), Math.min(f[1], f[3]), Math.max(f[0], f[2]), Math.max(f[1], f[3]) };
    }

    private float[] getViewBox() {
        float[] b = getBox("CropBox");
        return b != null ? b : getBox("MediaBox");
    }

    public int getWidth() {
        float[] b = getViewBox();
        return b == null ? 612 : Math.round(b[2] - b[0]);
    }

    public int getHeight() {
        float[] b = getViewBox();
        return b == null ? 792 : Math.round(b[3] - b[1]);
    }

    /**
     * The transform from the coordinates the library's callers use, with the origin at the
     * bottom-left of the page's visible area, to the page's own coordinates.
     */
    AffineTransform getTransform() {
        float[] b = getViewBox();
        return b == null ? new AffineTransform() : AffineTransform.getTranslateInstance(b[0], b[1]);
    }

    AffineTransform getInverseTransform() {
        try {
            return getTransform().createInverse();
        } catch (NoninvertibleTransformException e) {
            return new AffineTransform();
        }
    }

    TypedDictionary getResourceDictionary() {
        return getOrCreateDictionary("Resources");
    }

    /** The action the page runs when opened or closed, or null */
    PDFAction getAction(Event event) {
        String key = Event.getShortKey(event);
        TypedDictionary aa = getDictionary("AA");
        if (key == null || aa == null) return null;
        TypedDictionary a = aa.getDictionary(key);
        return a == null ? null : PDFAction.getInstance(a);
    }

    /**
     * The annotations of the page. The list writes through to the page's Annots array: adding
     * an annotation places it on this page.
     */
    public List getAnnotations() {
        PDFArray annots = getArray("Annots");
        if (annots == null) {
            annots = new PDFArray();
            put("Annots", annots);
        }
        return new AnnotationList(this, annots);
    }

    /** The page's content, all of its content streams joined */
    InputStream getContentStream() throws IOException {
        PDFObject c = get("Contents");
        List<InputStream> parts = new ArrayList<InputStream>();
        if (c instanceof PDFStream) {
            parts.add(((PDFStream)c).getDecodedStream());
        } else if (c instanceof PDFArray) {
            PDFArray a = (PDFArray)c;
            for (int i = 0; i < a.size(); i++) {
                if (a.get(i) instanceof PDFStream) {
                    parts.add(((PDFStream)a.get(i)).getDecodedStream());
                    parts.add(new NewlineInputStream(this));
                }
            }
        }
        return new SequenceInputStream(Collections.enumeration(parts));
    }

    /** Add content to the end of the page's content */
    void appendContent(byte[] content) {
        PDFStream s = new PDFStream();
        s.setData(content);
        PDFObject c = get("Contents");
        PDFArray a;
        if (c instanceof PDFArray) {
            a = (PDFArray)c;
        } else {
            a = new PDFArray();
            if (c instanceof PDFStream) a.add(c);
            put("Contents", a);
        }
        a.add(s);
    }

    /**
     * Draw a canvas on the page, stretched to fill the rectangle from (x1,y1) to (x2,y2).
     */
    public void drawCanvas(PDFCanvas canvas, float x1, float y1, float x2, float y2) {
        canvas.flush();
        TypedDictionary xobjects = getResourceDictionary().getOrCreateDictionary("XObject");
        String name = "X" + (xobjects.size() + 1);
        while (xobjects.containsKey(name)) name += "x";
        xobjects.put(name, canvas);
        AffineTransform t = getTransform();
        float[] p = { x1, y1 };
        t.transform(p, 0, p, 0, 1);
        String s = "q " + PDFCanvas.num((x2 - x1) / canvas.getWidth()) + " 0 0 " + PDFCanvas.num((y2 - y1) / canvas.getHeight()) + " " + PDFCanvas.num(p[0]) + " " + PDFCanvas.num(p[1]) + " cm /" + name + " Do Q\n";
        appendContent(toBytes(s));
    }

    /** Paint the redacted areas over the page */
    void applyRedaction(RedactionPainter painter) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        painter.paint(out);
        appendContent(out.toByteArray());
    }

    /** The annotation list of a page, wrapping each annotation dictionary as its class */
    static final class AnnotationList extends PeerList {
        AnnotationList(PDFPage page, PDFArray annots) {
            super(page, annots);
        }

        public Object get(int i) {
            PDFObject o = peer.get(i);
            if (o instanceof TypedDictionary && !(o instanceof PDFAnnotation)) {
                o = PDFAnnotation.getInstance((TypedDictionary)o);
                peer.set(i, o);
            }
            if (o instanceof PDFAnnotation) ((PDFAnnotation)o).setPage((PDFPage)owner);
            return o;
        }

        public void add(int i, Object o) {
            ((PDFAnnotation)o).setPage((PDFPage)owner);
            super.add(i, o);
        }

        public Object set(int i, Object o) {
            ((PDFAnnotation)o).setPage((PDFPage)owner);
            return super.set(i, o);
        }
    }
}
