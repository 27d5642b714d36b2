package org.galteza.pdf2;

import java.util.Collections;
import java.util.Map;

/**
 * An element of a document's interactive form: a field, or a group of fields.
 */
public class FormElement extends TypedDictionary {

    private PDF pdf;

    FormElement() {
        indirect = true;
    }

    FormElement(TypedDictionary dict) {
        super(dict, null);
        indirect = true;
    }

    PDF getPDF() {
        return pdf;
    }

    void setPDF(PDF pdf) {
        this.pdf = pdf;
    }

    PDF getOwnerPDF() {
        return pdf;
    }

    /** The form of the element's document, or null if it is in none */
    public Form getForm() {
        return pdf == null ? null : pdf.getForm();
    }

    /** The value of the element as text, or null */
    public String getValue() {
        PDFObject v = getInheritedValue("V");
        if (v instanceof PdfString) return ((PdfString)v).getText();
        if (v instanceof PdfName) return ((PdfName)v).stringValue();
        return null;
    }

    /** The choices of the element, by name; none for an element with no choices */
    public Map getOptions() {
        return Collections.EMPTY_MAP;
    }

    /** The action the field runs on a keystroke, format, validate or calculate event, or null */
    PDFAction getAction(Event event) {
        String key = Event.getFieldKey(event);
        TypedDictionary aa = getDictionary("AA");
        TypedDictionary a = key == null || aa == null ? null : aa.getDictionary(key);
        return a == null ? null : PDFAction.getInstance(a, pdf);
    }

    /** Use a style's font, size and colour for the text of the element */
    void applyTextStyle(PDFStyle style) {
        putValue("DA", new PdfString(style.getDefaultAppearance(), TextEncoding.UCS));
    }
}
