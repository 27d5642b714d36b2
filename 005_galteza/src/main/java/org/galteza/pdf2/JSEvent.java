package org.galteza.pdf2;

import java.util.Iterator;
import java.util.Map;

/**
 * Represents an event to be passed to a JavaScript runtime.
 * <p>A <i>JavaScript Event</i> is defined by its type and name. The table below lists
 * the events that can be created and the method that creates each one.</p>
 * <table border="1" cellspacing="0">
 * <tr><th><b>Event</b></th><th><b>Type</b></th><th><b>Constructor Signature</b></th></tr>
 * <tr><td><em>App Init</em></td>
 * <td>App</td><td>{@link #createAppInit() createAppInit()}</td></tr>
 * <tr><td><em>Batch Exec</em></td>
 * <td>Batch</td><td>{@link #createBatchExec(PDF,String) createBatchExec(pdf,jscript)}</td></tr>
 * <tr><td><em>Bookmark Mouse Up</em></td>
 * <td>Bookmark</td><td>{@link #createBookmarkMouseUp(PDFBookmark) createBookmarkMouseUp(pdfBookmark)}</td></tr>
 * <tr><td><em>Console Exec</em></td>
 * <td>Console</td><td>{@link #createConsoleExec(PDF,String) createConsoleExec(pdf,jscript)}</td></tr>
 * <tr><td><em>Doc DidPrint</em></td>
 * <td>Doc</td><td>{@link #createDocDidPrint(PDF) createDocDidPrint(pdf)}</td></tr>
 * <tr><td><em>Doc DidSave</em></td>
 * <td>Doc</td><td>{@link #createDocDidSave(PDF) createDocDidSave(pdf)}</td></tr>
 * <tr><td><em>Doc Open</em></td>
 * <td>Doc</td><td>{@link #createDocOpen(PDF,String) createDocOpen(pdf,targetName)}</td></tr>
 * <tr><td><em>Doc WillClose</em></td>
 * <td>Doc</td><td>{@link #createDocWillClose(PDF) createDocWillClose(pdf)}</td></tr>
 * <tr><td><em>Doc WillPrint</em></td>
 * <td>Doc</td><td>{@link #createDocWillPrint(PDF) createDocWillPrint(pdf)}</td></tr>
 * <tr><td><em>Doc WillSave</em></td>
 * <td>Doc</td><td>{@link #createDocWillSave(PDF) createDocWillSave(pdf)}</td></tr>
 * <tr><td><em>External Exec</em></td>
 * <td>External</td><td>{@link #createExternalExec(String) createExternalExec(jscript)}</td></tr>
 * <tr><td><em>Field Blur</em></td>
 * <td>Field</td><td>{@link #createFieldBlur(WidgetAnnotation,boolean,boolean) createFieldBlur(widget,shift,modifier)}</td></tr>
 * <tr><td><em>Field Calculate</em></td>
 * <td>Field</td><td>{@link #createFieldCalculate(WidgetAnnotation,WidgetAnnotation) createFieldCalculate(widget,source)}</td></tr>
 * <tr><td><em>Field Focus</em></td>
 * <td>Field</td><td>{@link #createFieldFocus(WidgetAnnotation,boolean,boolean) createFieldFocus(widget,shift,modifier)}</td></tr>
 * <tr><td><em>Field Format</em></td>
 * <td>Field</td><td>{@link #createFieldFormat(WidgetAnnotation,int,boolean) createFieldFormat(widget,commitKey,willCommit)}</td></tr>
 * <tr><td><em>Field Keystroke</em></td>
 * <td>Field</td><td>{@link #createFieldKeystroke(WidgetAnnotation,int,String,String,boolean,boolean,boolean,int,int,boolean,String,boolean) createFieldKeystroke(widget,commitKey,change,changeEx,fieldFull,keyDown,modifier,selStart,selEnd,shift,value,willCommit)}</td></tr>
 * <tr><td><em>Field MouseDown</em></td>
 * <td>Field</td><td>{@link #createFieldMouseDown(WidgetAnnotation,boolean,boolean) createFieldMouseDown(widget,modifier,shift)}</td></tr>
 * <tr><td><em>Field MouseEnter</em></td>
 * <td>Field</td><td>{@link #createFieldMouseEnter(WidgetAnnotation,boolean,boolean) createFieldMouseEnter(widget,modifier,shift)}</td></tr>
 * <tr><td><em>Field MouseExit</em></td>
 * <td>Field</td><td>{@link #createFieldMouseExit(WidgetAnnotation,boolean,boolean) createFieldMouseExit(widget,modifier,shift)}</td></tr>
 * <tr><td><em>Field MouseUp</em></td>
 * <td>Field</td><td>{@link #createFieldMouseUp(WidgetAnnotation,boolean,boolean) createFieldMouseUp(widget,modifier,shift)}</td></tr>
 * <tr><td><em>Field Validate</em></td>
 * <td>Field</td><td>{@link #createFieldValidate(WidgetAnnotation,String,boolean,boolean,String,String,boolean) createFieldValidate(widget,value,shift,modifier,change,changeEx,keyDown)}</td></tr>
 * <tr><td><em>Link MouseUp</em></td>
 * <td>Link</td><td>{@link #createLinkMouseUp(AnnotationLink) createLinkMouseUp(annotationLink)}</td></tr>
 * <tr><td><em>Page Open</em></td>
 * <td>Page</td><td>{@link #createPageOpen(PDFPage) createPageOpen(pdfPage)}</td></tr>
 * <tr><td><em>Page Close</em></td>
 * <td>Page</td><td>{@link #createPageClose(PDFPage) createPageClose(pdfPage)}</td></tr>
 * </table>
 * <p>Objects held in the <em>target</em> and <em>source</em> properties are set
 * as follows, or are <code>null</code>:
 * <table border="1" cellspacing="0">
 * <tr><th><b>Event</b></th><th><b>Type</b></th><th><b>Value</b></th></tr>
 * <tr><td><em>Batch</em></td><td><em>target</em></td>
 * <td>The PDF passed to {@link #createBatchExec}</td></tr>
 * <tr><td><em>Bookmark</em></td><td><em>target</em></td>
 * <td>The PDFBookmark passed to {@link #createBookmarkMouseUp}</td></tr>
 * <tr><td><em>Console</em></td><td><em>target</em></td>
 * <td>The PDF passed to {@link #createConsoleExec}</td></tr>
 * <tr><td><em>Doc</em></td><td><em>target</em></td>
 * <td>The PDF passed to one of the "createDoc*" constructors</td></tr>
 * <tr><td><em>Field</em></td><td><em>target</em></td>
 * <td>The WidgetAnnotation passed to one of the "createField*" constructors</td></tr>
 * <tr><td><em>Field.Calculate</em></td><td><em>source</em></td>
 * <td>The source WidgetAnnotation passed to {@link #createFieldCalculate}</td></tr>
 * <tr><td><em>Link</em></td><td><em>target</em></td>
 * <td>The PDF containing the page of the AnnotationLink passed to {@link #createLinkMouseUp}</td></tr>
 * <tr><td><em>Page</em></td><td><em>target</em></td>
 * <td>The PDF containing the PDFPage passed to one of the "createPage*" constructors</td></tr>
 * </table>
 */
public class JSEvent {

    /**
     * type and name are fixed when the event is made. Every other field keeps its Java default (0,
     * false or null) unless the factory for that event sets it, so getSelStart() is 0 for anything
     * but Keystroke.
     */
    private final String type, name;
    private int commitKey, selStart, selEnd;
    private String value, targetName, change, changeEx;
    private boolean shift, modifier, willCommit, keyDown, fieldFull, returnCode;
    private PDFObject target, source;
    /**
     * The factory picks the action once. It is null when the target has no action for that event,
     * or when no script was given.
     */
    private final PDFAction action;

    /**
     * Private, so events come only from the create* factories, which pair each type and name with
     * its action and target.
     */
    private JSEvent(String type, String name, PDFAction action) {
        this.type = type;
        this.name = name;
        this.action = action;
        // rc starts true, so an event passes unless a script calls setRc(false).
        returnCode = true;
    }

    /**
     * Both getField() and getForm() are dereferenced without a check, so the widget must have a
     * field that belongs to a form.
     */
    private static String fieldName(WidgetAnnotation handle) {
        FormElement field = handle.getField();
        return field.getForm().getName(field);
    }

    /**
     * Get the action for this event
     */
    public PDFAction javaGetAction() {
        return action;
    }

    /**
     * Get the name of the event.
     */
    public String getName() {
        return name;
    }

    /**
     * Get the change value for a Keystroke or Validate event.
     */
    public String getChange() { return change; }
    /**
     * Set only by Keystroke and Validate events, and null for all others.
     */
    public String getChangeEx() { return changeEx; }

    /**
     * Get the commit key for this event
     */
    public int getCommitKey() { return commitKey; }

    /**
     * Get the fieldFull flag for this Keystroke event.
     */
    public boolean getFieldFull() { return fieldFull; }
    /**
     * Set only by Keystroke and Validate events, and false for all others.
     */
    public boolean getKeyDown() { return keyDown; }
    /**
     * Set by Blur, Focus, Keystroke, Validate and the four Mouse events, and false for all others.
     */
    public boolean getModifier() { return modifier; }

    /**
     * Return the return-code of this event.
     */
    public boolean getRc() {
        return returnCode;
    }

    /**
     * Get the start and end of the selection for this event
     */
    public int getSelStart() { return selStart; }
    /**
     * Only Keystroke sets the selection. The setters accept any pair, including selEnd below
     * selStart.
     */
    public int getSelEnd() { return selEnd; }

    /**
     * Get the source for a Calculate event. This is the {@link org.galteza.pdf2.WidgetAnnotation}
     * passed to {@link #createFieldCalculate}, or null.
     */
    public Object getSource() { return source; }

    /**
     * Set by Blur, Focus, Keystroke, Validate and the four Mouse events, and false for all others.
     */
    public boolean getShift() { return shift; }

    /**
     * Get the target of this event. This can be an instance of {@link org.galteza.pdf2.PDF},
     * {@link org.galteza.pdf2.WidgetAnnotation} or {@link org.galteza.pdf2.PDFBookmark}
     */
    public Object getTarget() { return target; }

    /**
     * Get the targetName attribute for this event.
     */
    public String getTargetName() { return targetName; }

    /**
     * Get the type of this event
     */
    public String getType() { return type; }

    /**
     * Get the value of this event
     */
    public String getValue() { return value; }

    /**
     * Set only by Format and Keystroke events.
     */
    public boolean getWillCommit() { return willCommit; }

    /**
     * Update the value of this event
     */
    public void setValue(String value) { this.value = value; }

    /**
     * Update the change value of this event
     */
    public void setChange(String change) { this.change = change; }

    /**
     * Update the start and end of the selection for this event.
     */
    public void setSelStart(int selStart) { this.selStart = selStart; }
    public void setSelEnd(int selEnd) { this.selEnd = selEnd; }

    /**
     * Update the return-code of this event.
     */
    public void setRc(boolean returnCode) {
        this.returnCode = returnCode;
    }


    /**
     * Return a string describing the object.
     */
    public String toString() {
        // The test is on name, and only Field events use "Keystroke". target prints targetName,
        // which is "null" for events other than Field and Doc Open.
        if(name.equals("Keystroke")) {
            return "[" + type + "/" + name + (" target=" + targetName) + " value=\"" + value + "\" change=\"" + change + "\" rc=" + returnCode + "]";
        } else {
            return "[" + type + "/" + name + (" target=" + targetName) + " value=\"" + value + "\" rc=" + returnCode + "]";
        }
    }

    /** @return the PDF of the target, or null if there is no target.
     */
    public PDF javaGetPDF() {
        // Returns null for App Init and External Exec, which set no target.
        return target == null ? null : target.getOwnerPDF();
    }



    /**
     * Create an App Init event.
     */
    public static JSEvent createAppInit() {
        // Has neither an action nor a target.
        return new JSEvent("App", "Init", null);
    }

    /**
     * Create a Batch -&gt; Exec event.
     *
     * @param jscript the script to be executed, or null
     */
    public static JSEvent createBatchExec(PDF pdf, String jscript) {
        // A null script gives a null action, not an empty JavaScript action.
        JSEvent event = new JSEvent("Batch", "Exec", (jscript == null) ? null : PDFAction.formJavaScript(jscript));
        event.target = pdf;
        return event;
    }

    /**
     * Create a Bookmark -&gt; Mouse Up event, which runs the bookmark's
     * {@link PDFBookmark#getAction() action}.
     *
     * @param bookmark the bookmark that has been clicked on
     */
    public static JSEvent createBookmarkMouseUp(PDFBookmark bookmark) {
        // The target is the bookmark itself. Link and Page events target the PDF instead.
        JSEvent event = new JSEvent("Bookmark", "Mouse Up", bookmark.getAction());
        event.target = bookmark;
        return event;
    }

    /**
     * Create a Console -&gt; Exec event.
     *
     * @param jscript the script to be executed, or null
     */
    public static JSEvent createConsoleExec(PDF pdf, String jscript) {
        JSEvent event = new JSEvent("Console", "Exec", (jscript == null) ? null : PDFAction.formJavaScript(jscript));
        event.target = pdf;
        return event;
    }

    /**
     * Create a Doc -&gt; DidPrint event, which runs the PDF's post-print action.
     */
    public static JSEvent createDocDidPrint(PDF pdf) {
        JSEvent event = new JSEvent("Doc", "DidPrint", pdf.getAction(Event.POST_PRINT));
        event.target = pdf;
        return event;
    }

    /**
     * Create a Doc -&gt; DidSave event, which runs the PDF's post-save action.
     */
    public static JSEvent createDocDidSave(PDF pdf) {
        JSEvent event = new JSEvent("Doc", "DidSave", pdf.getAction(Event.POST_SAVE));
        event.target = pdf;
        return event;
    }

    /**
     * Create a Doc -&gt; Open event, which runs the PDF's open action.
     *
     * @param targetName the targetName attribute of the event
     */
    public static JSEvent createDocOpen(PDF pdf, String targetName) {
        // Here targetName comes from the caller. Field events derive it from the form.
        JSEvent event = new JSEvent("Doc", "Open", pdf.getAction(Event.OPEN));
        event.target = pdf;
        event.targetName = targetName;
        return event;
    }

    /**
     * Create a Doc -&gt; WillClose event, which runs the PDF's close action.
     */
    public static JSEvent createDocWillClose(PDF pdf) {
        JSEvent event = new JSEvent("Doc", "WillClose", pdf.getAction(Event.CLOSE));
        event.target = pdf;
        return event;
    }

    /**
     * Create a Doc -&gt; WillPrint event, which runs the PDF's pre-print action.
     */
    public static JSEvent createDocWillPrint(PDF pdf) {
        JSEvent event = new JSEvent("Doc", "WillPrint", pdf.getAction(Event.PRE_PRINT));
        event.target = pdf;
        return event;
    }

    /**
     * Create a Doc -&gt; WillSave event, which runs the PDF's pre-save action.
     */
    public static JSEvent createDocWillSave(PDF pdf) {
        JSEvent event = new JSEvent("Doc", "WillSave", pdf.getAction(Event.PRE_SAVE));
        event.target = pdf;
        return event;
    }

    /**
     * Create an External -&gt; Exec event.
     *
     * @param jscript the script to be executed, or null
     */
    public static JSEvent createExternalExec(String jscript) {
        // No target is set, so javaGetPDF() returns null for this event.
        JSEvent event = new JSEvent("External", "Exec", (jscript == null) ? null : PDFAction.formJavaScript(jscript));
        return event;
    }

    /**
     * Create a Field -&gt; Blur event.
     * @param widget the annotation field in the event
     */
    public static JSEvent createFieldBlur(WidgetAnnotation widget, boolean shift, boolean modifier) {
        // Blur, Focus and the Mouse events read the action from the widget annotation. Calculate,
        // Format, Keystroke and Validate read it from the field.
        JSEvent event = new JSEvent("Field", "Blur", widget.getAction(Event.BLUR));
        event.target = widget;
        event.targetName = fieldName(widget);
        event.shift = shift;
        event.modifier = modifier;
        // The value is captured at creation. Later changes to the field do not show in this event.
        event.value = widget.getField().getValue();
        return event;
    }

    /**
     * Create a Field -&gt; Calculate event.
     * @param widget the target annotation field of the action
     * @param source the source annotation field in the event
     */
    public static JSEvent createFieldCalculate(WidgetAnnotation widget, WidgetAnnotation source) {
        // Calculate runs the field's OTHERCHANGE action.
        JSEvent event = new JSEvent("Field", "Calculate", widget.getField().getAction(Event.OTHERCHANGE));
        event.target = widget;
        event.targetName = fieldName(widget);
        event.source = source;
        return event;
    }

    /**
     * Create a Field -&gt; Focus event.
     * @param widget the annotation field in the event
     */
    public static JSEvent createFieldFocus(WidgetAnnotation widget, boolean shift, boolean modifier) {
        JSEvent event = new JSEvent("Field", "Focus", widget.getAction(Event.FOCUS));
        event.target = widget;
        event.targetName = fieldName(widget);
        event.shift = shift;
        event.modifier = modifier;
        event.value = widget.getField().getValue();
        return event;
    }

    /**
     * Create a Field -&gt; Format event. For a choice field the value is the
     * option key whose value matches the field value.
     * @param widget the annotation field in the event
     */
    public static JSEvent createFieldFormat(WidgetAnnotation widget, int commitKey, boolean willCommit) {
        JSEvent event = new JSEvent("Field", "Format", widget.getField().getAction(Event.FORMAT));
        event.target = widget;
        event.targetName = fieldName(widget);
        event.commitKey = commitKey;
        event.willCommit = willCommit;
        // For a choice field the stored value is looked up among the option values, and the first
        // matching entry's key is used. With options {"Red" -> "R"} and value "R", the event value
        // becomes "Red". If nothing matches, the raw value is kept.
        if(widget.getField() instanceof FormChoice) {
            FormChoice field = (FormChoice)(widget.getField());
            event.value = field.getValue();
            // When two options share a value, the map's iteration order decides which key wins.
            for(Iterator i=field.getOptions().entrySet().iterator();i.hasNext();) {
                Map.Entry item = (Map.Entry)i.next();
                if(item.getValue().equals(event.value)) {
                    event.value = (String)item.getKey();
                    break;
                }
            }
        } else
            event.value = widget.getField().getValue();
        // Format never leaves the value null, using "" instead. Keystroke and Validate pass the
        // caller's value through unchanged.
        if (event.value==null)
            event.value="";
        return event;
    }

    /**
     * Create a Field -&gt; Keystroke event.
     * @param widget the annotation field in the event
     * @param value the value of the field at the time of the event
     */
    public static JSEvent createFieldKeystroke(WidgetAnnotation widget, int commitKey,
                                               String change, String changeEx, boolean fieldFull,
                                               boolean keyDown, boolean modifier,
                                               int selStart, int selEnd, boolean shift,
                                               String value, boolean willCommit) {
        // Keystroke runs the field's KEYPRESS action.
        JSEvent event = new JSEvent("Field", "Keystroke", widget.getField().getAction(Event.KEYPRESS));
        event.target = widget;
        event.targetName = fieldName(widget);
        event.commitKey = commitKey;
        event.change = change;
        event.changeEx = changeEx;
        event.fieldFull = fieldFull;
        event.keyDown = keyDown;
        event.modifier = modifier;
        event.selStart = selStart;
        event.selEnd = selEnd;
        event.shift = shift;
        event.willCommit = willCommit;
        event.value = value;
        return event;
    }

    /**
     * Create a field -&gt; MouseDown event.
     * @param widget the annotation field in the event
     */
    public static JSEvent createFieldMouseDown(WidgetAnnotation widget, boolean modifier, boolean shift) {
        // The Mouse factories take (modifier, shift), the reverse of the Blur and Focus factories,
        // which take (shift, modifier).
        JSEvent event = new JSEvent("Field", "Mouse Down", widget.getAction(Event.MOUSEDOWN));
        event.target = widget;
        event.targetName = fieldName(widget);
        event.shift = shift;
        event.modifier = modifier;
        return event;
    }

    /**
     * Create a field -&gt; MouseEnter event.
     * @param widget the annotation field in the event
     */
    public static JSEvent createFieldMouseEnter(WidgetAnnotation widget, boolean modifier, boolean shift) {
        // Mouse Enter maps to MOUSEOVER and Mouse Exit to MOUSEOUT.
        JSEvent event = new JSEvent("Field", "Mouse Enter", widget.getAction(Event.MOUSEOVER));
        event.target = widget;
        event.targetName = fieldName(widget);
        event.shift = shift;
        event.modifier = modifier;
        return event;
    }

    /**
     * Create a field -&gt; MouseExit event.
     * @param widget the annotation field in the event
     */
    public static JSEvent createFieldMouseExit(WidgetAnnotation widget, boolean modifier, boolean shift) {
        JSEvent event = new JSEvent("Field", "Mouse Exit", widget.getAction(Event.MOUSEOUT));
        event.target = widget;
        event.targetName = fieldName(widget);
        event.shift = shift;
        event.modifier = modifier;
        return event;
    }

    /**
     * Create a field -&gt; MouseUp event.
     * @param widget the annotation field in the event
     */
    public static JSEvent createFieldMouseUp(WidgetAnnotation widget, boolean modifier, boolean shift) {
        JSEvent event = new JSEvent("Field", "Mouse Up", widget.getAction(Event.MOUSEUP));
        event.target = widget;
        event.targetName = fieldName(widget);
        event.shift = shift;
        event.modifier = modifier;
        return event;
    }

    /**
     * Create a field -&gt; Validate event.
     * @param widget the annotation field in the event
     * @param value the value of the field at the time of the event
     */
    public static JSEvent createFieldValidate(WidgetAnnotation widget, String value,
                                              boolean shift, boolean modifier,
                                              String change, String changeEx, boolean keyDown) {
        // Validate runs the field's CHANGE action.
        JSEvent event = new JSEvent("Field", "Validate", widget.getField().getAction(Event.CHANGE));
        event.target = widget;
        event.targetName = fieldName(widget);
        event.shift = shift;
        event.modifier = modifier;
        event.value = value;
        event.change = change;
        event.changeEx = changeEx;
        event.keyDown = keyDown;
        return event;
    }

    /**
     * Create a link -&gt; MouseUp event. The target is the PDF containing the link.
     * @param link the annotation link in the event
     */
    public static JSEvent createLinkMouseUp(AnnotationLink link) {
        // The target is the PDF, not the link. The link's page is dereferenced without a check.
        JSEvent event = new JSEvent("Link", "Mouse Up", link.getAction());
        event.target = link.getPage().getPDF();
        return event;
    }

    /**
     * Create a Page -&gt; Open event. The target is the PDF containing the page.
     */
    public static JSEvent createPageOpen(PDFPage page) {
        // Page events target the owning PDF, not the page.
        JSEvent event = new JSEvent("Page", "Open", page.getAction(Event.OPEN));
        event.target = page.getPDF();
        return event;
    }

    /**
     * Create a Page -&gt; Close event. The target is the PDF containing the page.
     */
    public static JSEvent createPageClose(PDFPage page) {
        JSEvent event = new JSEvent("Page", "Close", page.getAction(Event.CLOSE));
        event.target = page.getPDF();
        return event;
    }
}
