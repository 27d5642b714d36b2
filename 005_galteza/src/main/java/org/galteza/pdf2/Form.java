package org.galteza.pdf2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The interactive form of a document: its fields, by name.
 */
public final class Form extends TypedDictionary {

    private final PDF pdf;

    Form(PDF pdf, TypedDictionary acroform) {
        super(acroform, null);
        this.pdf = pdf;
        indirect = true;
        if (getArray("Fields") == null) put("Fields", new PDFArray());
    }

    /** The fields, by their full names */
    public Map getElements() {
        Map<String,FormElement> m = new LinkedHashMap<String,FormElement>();
        PDFArray fields = getArray("Fields");
        for (int i = 0; i < fields.size(); i++) {
            PDFObject o = fields.get(i);
            if (!(o instanceof TypedDictionary)) continue;
            FormElement e = o instanceof FormElement ? (FormElement)o : wrap((TypedDictionary)o);
            if (e != o) fields.set(i, e);
            m.put(getName(e), e);
        }
        return m;
    }

    public FormElement getElement(String name) {
        return (FormElement)getElements().get(name);
    }

    /** Add a field to the form under a name */
    public void addElement(String name, FormElement element) {
        element.put("T", new PdfString(name, TextEncoding.UCS));
        element.setPDF(pdf);
        getArray("Fields").add(element);
    }

    /** The full name of an element: the names of its parents and its own, joined by dots */
    public String getName(FormElement element) {
        StringBuilder sb = new StringBuilder();
        PDFDictionary d = element;
        for (int depth = 0; d != null && depth < 32; depth++) {
            PdfString t = d.getString("T");
            if (t != null) sb.insert(0, sb.length() == 0 ? t.getText() : t.getText() + ".");
            PDFObject p = d.get("Parent");
            d = p instanceof PDFDictionary ? (PDFDictionary)p : null;
        }
        return sb.toString();
    }

    /** Wrap a field dictionary that was read as the class for its type */
    private FormElement wrap(TypedDictionary dict) {
        PDFObject ft = dict.getInheritedValue("FT");
        PDFObject ff = dict.getInheritedValue("Ff");
        int flags = ff instanceof PDFNumber ? ff.intValue() : 0;
        FormElement e;
        if (ft == PdfName.valueOf("Btn")) {
            e = (flags & FormField.FLAG_RADIO) != 0 ? new FormRadioButton(dict) : new FormCheckbox(dict);
        } else if (ft == PdfName.valueOf("Ch")) {
            e = new FormChoice(dict);
        } else {
            e = new FormField(dict);
        }
        e.setPDF(pdf);
        return e;
    }
}
