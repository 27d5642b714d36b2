package org.galteza.pdf2;

/**
 * Represents one or more Check Boxes (or "Toggles") in a Form.
 * This class represents the checkbox functionality, and each 
 * WidgetAnnotation associated with the checkbox represents the 
 * appearance and the state.
 * <p>
 * The value of the checkbox is the name of the annotation that is checked:
 * <p>
 * <pre>
 *    FormCheckbox simple = new FormCheckbox();
 *    simple.addAnnotation("Yes", page1,  50, 600, 20, 20);
 *    simple.setValue("Yes");
 * </pre>
 * <p>
 * See {@link FormField FormField} for more information on
 * using Form Fields
 * 
 * @see FormRadioButton
 */
public final class FormCheckbox extends FormField {

    FormCheckbox(TypedDictionary dict) {
        // Wraps an existing field dictionary and sets no entries.
        super(dict);
    }

    /**
     * Create a new FormCheckbox. One or more <code>WidgetAnnotations</code> 
     * should be added via {@link #addAnnotation addAnnotation}.
     */
    public FormCheckbox() {
        // "Btn" is the PDF field type shared with radio buttons. With no Ff flags set, the field
        // stays a checkbox.
        putEntry("FT", PDFNameFactory.valueOf("Btn"));
    }

    /**
     * Convenience constuctor which creates and adds an annotation
     * named "Yes" to the form
     */
    public FormCheckbox(PDFPage page,float x1,float y1,float x2,float y2) {
        // Calls this() first so that FT is in place before the annotation is added.
        this();
        // "Yes" becomes the value of the field while that annotation is checked.
        addAnnotation("Yes",page,x1,y1,x2,y2);
    }

    /**
     * Set the value of this FormCheckbox, which is the name of one of the
     * {@link #getAnnotations annotations}.
     */
    public void setValue(String v) {
        // The value should be the name of one of the added annotations.
        super.setValue(v);
    }

    /**
     * Set the default value of the Checkbox.
     * @param v the name of an annotation
     */
    public void setDefaultValue(String v) {
        super.setDefaultValue(v);
    }

    /**
     * Get the selected value, which is the name of one of the
     * {@link #getAnnotations annotations}.
     */
    public String getValue() {
        return super.getValue();
    }

    /**
     * Get the default value of the Checkbox.
     */
    public String getDefaultValue() {
        return super.getDefaultValue();
    }

    /**
     * Get the list of individual {@link WidgetAnnotation}s contained within the checkbox,
     * keyed by their value. 
     */
    public java.util.Map getOptions() {
        return super.getOptions();
    }

    /* Docs inherited from FormField */
    public void rebuild() {
        super.rebuild();
    }
    
    /**
     * Add a new WidgetAnnotation representing the checkbox. One
     * checkbox field can have multiple annotations.
     * <p>
     * The name of the Annotation is the value of the checkbox
     * when it is checked:
     * <pre>
     * FormCheckbox cb = new FormCheckbox();
     * cb.addAnnotation("Yes", page, x1, y1, x2, y2);
     * cb.setValue("Yes");
     * </pre>
     */
    public WidgetAnnotation addAnnotation(String name, PDFPage page, float x1, float y1, float x2, float y2) {
        // The name given here is the value the field takes when this annotation is checked.
        return super.addAnnotation(name, page, x1, y1, x2, y2);
    }
}
