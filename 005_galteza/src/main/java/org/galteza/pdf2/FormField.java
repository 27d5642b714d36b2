/*
 * Wraps a form field dictionary whose Kids array holds its widget annotations, and keeps those
 * widgets and their appearances in step with the field's value. getAnnotations turns each kid into
 * a WidgetAnnotation in place, and the other methods work through that list. addAnnotation and
 * setValue both end by calling rebuild, which redraws checked and unchecked appearances, but only
 * for fields of type Btn. For a button, each widget stands for the value named by the one key of
 * its normal appearance dictionary that is not "Off".
 */
package org.galteza.pdf2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A field of a form, shown on the pages by one or more {@link WidgetAnnotation}s. A field is
 * added to a document with {@link Form#addElement}.
 */
public class FormField extends FormElement {

    static final int FLAG_READONLY = 1;
    static final int FLAG_REQUIRED = 1 << 1;
    static final int FLAG_NO_TOGGLE_TO_OFF = 1 << 14;
    static final int FLAG_RADIO = 1 << 15;
    static final int FLAG_RADIOS_IN_UNISON = 1 << 25;

    FormField() {
    }

    FormField(TypedDictionary dict) {
        super(dict);
    }

    /**
     * The flags are read through inheritance, so a parent's Ff counts; a missing or non-number Ff
     * reads as every flag clear.
     */
    boolean getFlag(int flag) {
        PDFObject f = getInheritedValue("Ff");
        return f instanceof PDFNumber && (f.intValue() & flag) != 0;
    }

    void setFlag(int flag, boolean on) {
        // The old bits are read through inheritance but written to this dictionary alone, so set
        // bits from a parent are copied down: with an inherited Ff of 2, setFlag(1, true) stores 3
        // here.
        PDFObject f = getInheritedValue("Ff");
        int v = f instanceof PDFNumber ? f.intValue() : 0;
        putValue("Ff", PDFNumber.valueOf(on ? v | flag : v & ~flag));
    }

    /** The widgets of the field */
    public List getAnnotations() {
        List<WidgetAnnotation> list = new ArrayList<WidgetAnnotation>();
        PDFArray kids = getArray("Kids");
        for (int i = 0; kids != null && i < kids.size(); i++) {
            PDFObject k = kids.get(i);
            // A kid that is still a plain dictionary is replaced in Kids by the annotation built
            // from it, so later calls find that same object; a kid that does not become a widget
            // is left out of the list.
            if (k instanceof TypedDictionary && !(k instanceof WidgetAnnotation)) {
                k = PDFAnnotation.getInstance((TypedDictionary)k);
                kids.set(i, k);
            }
            if (k instanceof WidgetAnnotation) {
                ((WidgetAnnotation)k).attachField(this);
                list.add((WidgetAnnotation)k);
            }
        }
        return list;
    }

    /** Add a widget for the field on a page, named by the value it stands for */
    public WidgetAnnotation addAnnotation(String name, PDFPage page, float x1, float y1, float x2, float y2) {
        WidgetAnnotation w = new WidgetAnnotation(true);
        // The widget is added to the page's annotations before it is added to this field's Kids.
        page.getAnnotations().add(w);
        w.setRectangle(x1, y1, x2, y2);
        w.attachField(this);
        w.setState("Off");
        // The name is stored with a NULL placeholder so that getOptions and rebuild can find it;
        // for a button, rebuild then replaces it with a drawn appearance.
        w.getOrCreateDictionary("AP").getOrCreateDictionary("N").put(name, NULL);
        PDFArray kids = getArray("Kids");
        if (kids == null) put("Kids", kids = new PDFArray());
        kids.add(w);
        // A field with no document takes the document of the page of its first widget.
        if (getPDF() == null) setPDF(page.getPDF());
        rebuild();
        return w;
    }

    /**
     * For a button, the widgets by the value each stands for; for other fields, the field's
     * choices.
     */
    public Map getOptions() {
        // Insertion order follows the widgets; a name shared by two widgets maps to the later one.
        Map<String,WidgetAnnotation> m = new LinkedHashMap<String,WidgetAnnotation>();
        for (Object o : getAnnotations()) {
            WidgetAnnotation w = (WidgetAnnotation)o;
            TypedDictionary n = w.getDictionary("AP") == null ? null : w.getDictionary("AP").getDictionary("N");
            if (n == null) continue;
            for (Object k : n.getKeys()) {
                if (!"Off".equals(k)) m.put((String)k, w);
            }
        }
        return m;
    }

    public void setValue(String value) {
        boolean button = "Btn".equals(nameOf(getInheritedValue("FT")));
        // Buttons store the value as a name and other fields as a UCS string; null is passed to
        // putValue as it is.
        putValue("V", value == null ? null : button ? PdfName.valueOf(value) : new PdfString(value, TextEncoding.UCS));
        rebuild();
    }

    public String getDefaultValue() {
        PDFObject v = getInheritedValue("DV");
        return v instanceof PdfString ? ((PdfString)v).getText() : v instanceof PdfName ? ((PdfName)v).stringValue() : null;
    }

    public void setDefaultValue(String value) {
        boolean button = "Btn".equals(nameOf(getInheritedValue("FT")));
        putValue("DV", value == null ? null : button ? PdfName.valueOf(value) : new PdfString(value, TextEncoding.UCS));
    }

    private static String nameOf(PDFObject o) {
        return o instanceof PdfName ? ((PdfName)o).stringValue() : null;
    }

    /**
     * Rebuild the appearance of the widgets: for a button, each widget shows checked when the
     * field's value is its name.
     */
    public void rebuild() {
        // Fields that are not of type Btn are left untouched.
        if (!"Btn".equals(nameOf(getInheritedValue("FT")))) return;
        String value = getValue();
        for (Object o : getAnnotations()) {
            WidgetAnnotation w = (WidgetAnnotation)o;
            float[] r = w.getRectangle();
            if (r == null) continue;
            TypedDictionary n = w.getOrCreateDictionary("AP").getOrCreateDictionary("N");
            String name = null;
            // Should several keys other than "Off" be present, the last one read is taken as the
            // widget's name.
            for (Object k : n.getKeys()) {
                if (!"Off".equals(k)) name = (String)k;
            }
            if (name == null) continue;
            // For a rectangle of [10, 20, 30, 40], width and height are both 20, and the check
            // mark runs from (4, 10) to (8, 4) to (16, 16) on the "on" canvas.
            float width = r[2] - r[0], height = r[3] - r[1];
            PDFCanvas on = new PDFCanvas(width, height), off = new PDFCanvas(width, height);
            PDFStyle style = new PDFStyle();
            style.setLineColor(java.awt.Color.black);
            for (PDFCanvas c : new PDFCanvas[] { on, off }) {
                c.setStyle(style);
                c.drawRectangle(0.5f, 0.5f, width - 0.5f, height - 0.5f);
            }
            on.drawLine(width * 0.2f, height * 0.5f, width * 0.4f, height * 0.2f);
            on.drawLine(width * 0.4f, height * 0.2f, width * 0.8f, height * 0.8f);
            on.flush();
            off.flush();
            n.put(name, on);
            n.put("Off", off);
            // A widget shows its own name as its state only when the field's value equals that
            // name; otherwise it shows "Off".
            w.setState(name.equals(value) ? name : "Off");
            w.rebuild();
        }
    }
}
