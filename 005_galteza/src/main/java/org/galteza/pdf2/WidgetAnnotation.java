package org.galteza.pdf2;

/**
 * The annotation that shows a form field on a page. A field may have several.
 */
public class WidgetAnnotation extends PDFAnnotation {

    private FormElement field;

    WidgetAnnotation(TypedDictionary dict) {
        super(dict);
    }

    /** A new widget; initialize gives it its default entries at once */
    WidgetAnnotation(boolean initialize) {
        super("Widget");
        if (initialize) initialize();
    }

    /** Give the widget the entries every widget needs */
    void initialize() {
        if (getValue("F") == null) putValue("F", PDFNumber.valueOf(4));
        if (getValue("MK") == null) putValue("MK", new TypedDictionary());
    }

    /** The field this widget belongs to */
    public FormElement getField() {
        if (field == null && getValue("Parent") instanceof FormElement) field = (FormElement)getValue("Parent");
        return field;
    }

    void attachField(FormElement element) {
        this.field = element;
        if (element != null && element != this.getValue("Parent")) putValue("Parent", element);
    }

    /** Set the font, size and colour of the widget's text */
    public void setTextStyle(PDFStyle style) {
        putValue("DA", new PdfString(style.getDefaultAppearance(), TextEncoding.UCS));
    }

    /** The widget's appearance state, such as the name of a checked checkbox, or null */
    String getState() {
        PDFObject as = getValue("AS");
        return as instanceof PdfName ? ((PdfName)as).stringValue() : null;
    }

    void setState(String state) {
        setNameValue("AS", state);
    }
}
