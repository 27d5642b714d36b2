package org.galteza.pdf2;

import java.awt.Color;
import java.awt.geom.AffineTransform;

import org.galteza.util.WeakPropertyChangeSupport;

/**
 * An annotation on a page. {@link #getInstance} wraps an annotation dictionary that was read as
 * the class for its Subtype.
 */
public class PDFAnnotation extends TypedDictionary {

    final WeakPropertyChangeSupport propertyChangeSupport = new WeakPropertyChangeSupport(this);
    private PDFPage page;
    private PDF pdf;

    PDFAnnotation(PDFDictionary dict) {
        super(dict instanceof TypedDictionary ? (TypedDictionary)dict : null, "Annot");
        if (!(dict instanceof TypedDictionary) && dict != null) copyEntriesFrom(dict);
    }

    PDFAnnotation(String subtype) {
        super("Annot");
        put("Subtype", PdfName.valueOf(subtype));
        put("F", PDFNumber.valueOf(4));
        setDirty();
    }

    /** Wrap an annotation dictionary as the class for its Subtype */
    static PDFAnnotation getInstance(TypedDictionary dict) {
        if (dict instanceof PDFAnnotation) return (PDFAnnotation)dict;
        String type = dict.getNameValue("Subtype");
        if ("Link".equals(type)) return new AnnotationLink(dict);
        if ("Widget".equals(type)) return new WidgetAnnotation(dict);
        if ("FileAttachment".equals(type)) return new AnnotationFile(dict);
        if ("Sound".equals(type)) return new AnnotationSound(dict);
        if ("Popup".equals(type)) return new PopupAnnotation(dict);
        if ("Text".equals(type)) return new AnnotationText(dict);
        if ("RichMedia".equals(type)) return new AnnotationRichMedia(dict);
        if ("Highlight".equals(type) || "Underline".equals(type) || "StrikeOut".equals(type) || "Squiggly".equals(type)) return new AnnotationMarkup(dict);
        return new PDFAnnotation(dict);
    }

    /** The Subtype of the annotation, e.g. "Link" */
    public String getType() {
        return getNameValue("Subtype");
    }

    void setPage(PDFPage page) {
        this.page = page;
        if (page != null) put("P", page);
    }

    /** The page the annotation is on, or null */
    public PDFPage getPage() {
        if (page == null && get("P") instanceof PDFPage) page = (PDFPage)get("P");
        return page;
    }

    void setPDF(PDF pdf) {
        this.pdf = pdf;
    }

    PDF getPDF() {
        return pdf != null ? pdf : getPage() == null ? null : getPage().getPDF();
    }

    PDF getOwnerPDF() {
        return getPDF();
    }

    public void setPrintable(boolean print) {
        int f = getNumber("F") == null ? 0 : getNumber("F").intValue();
        put("F", PDFNumber.valueOf(print ? f | 4 : f & ~4));
    }

    public boolean isPrintable() {
        return getNumber("F") != null && (getNumber("F").intValue() & 4) != 0;
    }

    public Color getColor() {
        PDFArray c = getArray("C");
        return c == null ? null : c.toColor();
    }

    public void setColor(Color c) {
        PDFObject old = put("C", c == null ? null : new PDFArray(c));
        propertyChangeSupport.firePropertyChange("color", old instanceof PDFArray ? ((PDFArray)old).toColor() : null, c);
    }

    /** The rectangle as [x1, y1, x2, y2], in the coordinates of {@link PDFPage#getTransform} */
    public float[] getRectangle() {
        PDFArray r = getArray("Rect");
        if (r == null) return null;
        float[] f = r.toFloatArray(null);
        PDFPage p = getPage();
        if (p != null) p.getInverseTransform().transform(f, 0, f, 0, 2);
        return new float[] { Math.min(f[0], f[2]), Math.min(f[1], f[3]), Math.max(f[0], f[2]), Math.max(f[1], f[3]) };
    }

    public void setRectangle(float x1, float y1, float x2, float y2) {
        float[] f = { Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2) };
        PDFPage p = getPage();
        if (p != null) p.getTransform().transform(f, 0, f, 0, 2);
        put("Rect", new PDFArray(f));
    }

    /** The transform that places the normal appearance in the annotation's rectangle on a page */
    AffineTransform getPageTransform(PDFPage page) {
        PDFArray r = getArray("Rect");
        AffineTransform t = new AffineTransform();
        if (r == null) return t;
        float[] f = r.toFloatArray(null);
        t.translate(Math.min(f[0], f[2]), Math.min(f[1], f[3]));
        TypedDictionary ap = getDictionary("AP");
        PDFObject n = ap == null ? null : ap.get("N");
        if (n instanceof PDFStream && ((PDFStream)n).getArray("BBox") != null) {
            float[] b = ((PDFStream)n).getArray("BBox").toFloatArray(null);
            float bw = Math.abs(b[2] - b[0]), bh = Math.abs(b[3] - b[1]);
            if (bw > 0 && bh > 0) t.scale(Math.abs(f[2] - f[0]) / bw, Math.abs(f[3] - f[1]) / bh);
            t.translate(-Math.min(b[0], b[2]), -Math.min(b[1], b[3]));
        }
        return t;
    }

    /** Move a transform so it starts at the lowest corner of a set of QuadPoints */
    static void applyQuadPoints(PDFArray quad, AffineTransform t) {
        float[] q = quad.toFloatArray(null);
        float minx = Float.MAX_VALUE, miny = Float.MAX_VALUE;
        for (int i = 0; i + 1 < q.length; i += 2) {
            minx = Math.min(minx, q[i]);
            miny = Math.min(miny, q[i + 1]);
        }
        if (q.length > 1) t.setToTranslation(minx, miny);
    }

    /** Mark the annotation changed, after its appearance has been rebuilt */
    synchronized void rebuild() {
        setDirty();
    }

    /** The blend mode the appearance is drawn with, or null for normal */
    synchronized PdfName getBlendMode() {
        return null;
    }

    /** The action run when the annotation is activated, or null */
    PDFAction getAction(Event event) {
        String key = Event.getWidgetKey(event);
        if ("onClick".equals(key)) {
            TypedDictionary a = getDictionary("A");
            return a == null ? null : PDFAction.getInstance(a, getPDF());
        }
        TypedDictionary aa = getDictionary("AA");
        TypedDictionary a = key == null || aa == null ? null : aa.getDictionary(key);
        return a == null ? null : PDFAction.getInstance(a, getPDF());
    }

    /** Record in a profile what the annotation uses */
    void updateProfile(OutputProfile profile) {
        for (int i = 0; i < Event.ALL.length; i++) {
            for (PDFAction a = getAction(Event.ALL[i]); a != null; a = a.getNext()) {
                profile.set(OutputProfile.Feature.Actions);
                a.updateProfile(profile);
            }
        }
    }
}
