package org.galteza.pdf2;

/**
 * Represents one or more Radio Buttons in a Form. A RadioButton groups
 * together one or more WidgetAnnotation in the Form as a linked group.
 * <p>
 * {@link #getValue} returns the name of the WidgetAnnotation that is selected.
 * <pre>
 * FormRadioButton rb = new FormRadioButton();
 * rb.addAnnotation("Yes", firstPage,  50, 200, 10, 10);
 * rb.addAnnotation("Yes", secondPage, 70, 200, 10, 10);
 * rb.addAnnotation("Now", secondPage, 50, 100, 10, 10);
 * rb.setValue("Yes");                 // Set radiobutton to "Yes"
 * </pre>
 * See {@link FormField FormField} for more information on
 * using Form Fields.
 * 
 * @see FormCheckbox
 */
public final class FormRadioButton extends FormField {

    FormRadioButton(TypedDictionary dict) {
        // Wraps an existing field dictionary and sets no entries.
        super(dict);
    }

    /**
     * Create a new FormRadioButton. One or more <code>WidgetAnnotations</code> 
     * should be added via {@link #addAnnotation addAnnotation}. The value of
     * the radio button is set by calling {@link #setValue setValue}, passing
     * in the name of one of the annotations.
     */
    public FormRadioButton() {
        // "Btn" is shared with checkboxes, so the Ff flags are what make this a radio button.
        putEntry("FT",PDFNameFactory.valueOf("Btn"));
        // Field flags: Radio and NoToggleToOff
        putEntry("Ff",PDFNumberFactory.valueOf(49152));
    }

    /**
     * If radios are in unison, choosing one radio button also chooses
     * the other radio buttons in the group with the same value.
     */
    public boolean isRadiosInUnison() {
        // False for a newly created button, because the constructor leaves this flag clear.
        return getFlag(FLAG_RADIOS_IN_UNISON);
    }

    /**
     * Set whether the radios are in unison: if they are, choosing one radio button
     * also chooses the other radio buttons in the group with the same value.
     * @param b true if radio buttons with the same value should change as one, false otherwise
     */
    public void setRadiosInUnison(boolean b) {
        setFlag(FLAG_RADIOS_IN_UNISON,b);
    }

    /**
     * Set the value of this RadioButton, which is the name of the annotation
     * that should appear selected.
     * <pre>
     * FormRadioButton rb = new FormRadioButton();
     * rb.addAnnotation("Yes", firstPage,  50, 200, 10, 10);
     * rb.addAnnotation("Yes", secondPage, 70, 200, 10, 10);
     * rb.addAnnotation("Now", secondPage, 50, 100, 10, 10);
     * rb.setValue("Yes");
     * </pre>
     * 
     * @see #getValue
     */
    public void setValue(String s) {
        // The value should be the name of one of the added annotations.
        super.setValue(s);
    }

    /**
     * Set the default value of the RadioButton.
     * @param s the name of an annotation
     */
    public void setDefaultValue(String s) {
        super.setDefaultValue(s);
    }

    /**
     * Get the name of the currently selected annotation in the RadioButton.
     * @see #setValue
     */
    public String getValue() {
        return super.getValue();
    } 

    /**
     * Get the default value of the RadioButton, which is the name
     * of a {@link #getAnnotations Annotation}.
     */
    public String getDefaultValue() {
        return super.getDefaultValue();
    }
    
    /**
     * Get the list of individual {@link WidgetAnnotation}s contained within the radio button,
     * keyed by their name.
     * @see #getAnnotations
     */
    public java.util.Map getOptions() {
        return super.getOptions();
    }

    public void rebuild() {
        // Delegates unchanged to FormField.
        super.rebuild();
    }

    /**
     * Return the "no toggle to off" property of this RadioButton: whether
     * clicking the selected button leaves it selected.
     */
    public boolean isNoToggleToOff() {
        // True for a newly created button, since the constructor sets the flag. This class has no
        // setter for it.
        return getFlag(FLAG_NO_TOGGLE_TO_OFF);
    }
    
    /**
     * Add a new WidgetAnnotation representing the radio button.
     * The name of the annotation is the {@link #getValue value} of the button
     * when it is checked.
     */
    public WidgetAnnotation addAnnotation(String name,PDFPage page,float x1,float y1,float x2,float y2) {
        // Several annotations may share a name, as "Yes" does in the class example, and they then
        // share one value.
        return super.addAnnotation(name,page,x1,y1,x2,y2);
    }

}
