package org.galteza.pdf2;

/**
 * Specifies an event in the PDF file:
 * <ul>
 * <li><code>OPEN</code> and <code>CLOSE</code> happen when the
 *     document is opened or closed.
 * <li><code>MOUSEOVER</code>, <code>MOUSEOUT</code>, <code>MOUSEDOWN</code>
 *     and <code>MOUSEUP</code> occur when the mouse is over an annotation.
 * <li><code>FOCUS</code> and <code>BLUR</code> occur when the Annotation
 *     gets/loses focus.
 * <li><code>PRE_SAVE</code>, <code>POST_SAVE</code>, <code>PRE_PRINT</code> and
 *     <code>POST_PRINT</code> happen when the document is saved or printed.
 * <li><code>KEYPRESS</code>, <code>FORMAT</code>, <code>CHANGE</code>
 *     and <code>OTHERCHANGE</code> happen when a Form Field changes. 
 * <li><code>ALL</code> is an array containing all of the events.
 * </ul>
 */
public final class Event {

    /**
     * Event that occurs when the Document is opened
     */
    public static final Event OPEN = new Event("onOpen");

    /**
     * Event that occurs when the Document is closed
     */
    public static final Event CLOSE = new Event("onClose");

    /**
     * Event that occurs when the mouse passes over the Annotation
     */
    public static final Event MOUSEOVER = new Event("onMouseOver");

    /**
     * Event that occurs when the mouse passes out of the Annotation
     */
    public static final Event MOUSEOUT = new Event("onMouseOut");

    /**
     * Event that occurs when the mouse is pressed over the Annotation
     */
    public static final Event MOUSEDOWN = new Event("onMouseDown");

    /**
     * Event that occurs when the mouse button is released over the Annotation.
     */
    public static final Event MOUSEUP = new Event("onMouseUp");

    /**
     * Event that occurs when the Annotation is clicked. This is an alias
     * for <code>MOUSEUP</code>.
     */
    public static final Event CLICK = MOUSEUP;

    /**
     * Event that occurs when the Annotation receives focus
     */
    public static final Event FOCUS = new Event("onFocus");

    /**
     * Opposite of FOCUS
     */
    public static final Event BLUR = new Event("onBlur");

    /**
     * Event that occurs when the user presses a key while the
     * Annotation has input focus
     */
    public static final Event KEYPRESS = new Event("onKeyPress");

    /**
     * Event that occurs when the value of a field is formatted
     */
    public static final Event FORMAT = new Event("onFormat");

    /**
     * Event that occurs when a field has changed
     */
    public static final Event CHANGE = new Event("onChange");

    /**
     * Event that occurs when another field has changed
     */
    public static final Event OTHERCHANGE = new Event("onOtherChange");

    /**
     * Event that occurs before the document is saved
     */
    public static final Event PRE_SAVE = new Event("onPreSave");

    /**
     * Event that occurs after the document is saved
     */
    public static final Event POST_SAVE = new Event("onPostSave");

    /**
     * Event that occurs before the document is printed
     */
    public static final Event PRE_PRINT = new Event("onPrePrint");

    /**
     * Event that occurs after the document is printed
     */
    public static final Event POST_PRINT = new Event("onPostPrint");

    /**
     * All events.
     */
    public static final Event[] ALL = { OPEN, CLOSE, MOUSEOVER, MOUSEOUT, MOUSEDOWN, MOUSEUP, FOCUS, BLUR, KEYPRESS, FORMAT, CHANGE, OTHERCHANGE, PRE_SAVE, POST_SAVE, PRE_PRINT, POST_PRINT };
    
    private String name;
    /**
     * The constructor is private, so the constants are the only instances and may be compared with
     * ==.
     */
    private Event(String name) {
        this.name = name;
    }

    public String toString() {
        // Returns the script name, for example "onOpen".
        return name;
    }

    static String getDocumentKey(Event e) {
        // Returns null for any event not accepted by isDocumentEvent.
        if (e==OPEN) return "OpenAction";
        if (e==CLOSE) return "WC";
        if (e==PRE_SAVE) return "WS";
        if (e==POST_SAVE) return "DS";
        if (e==PRE_PRINT) return "WP";
        if (e==POST_PRINT) return "DP";
        return null;
    }

    static String getShortKey(Event e) {
        // Only OPEN and CLOSE have short keys.
        if (e==OPEN) return "O";
        if (e==CLOSE) return "C";
        return null;
    }

    static String getWidgetKey(Event e) {
        // CLICK and MOUSEUP are the same object, so MOUSEUP matches here and gets "onClick".
        if (e==CLICK) return "onClick";
        if (e==MOUSEOVER) return "E";
        if (e==MOUSEOUT) return "X";
        if (e==MOUSEDOWN) return "D";
        if (e==MOUSEUP) return "U";
        if (e==FOCUS) return "Fo";
        if (e==BLUR) return "Bl";
        // For OPEN and CLOSE this gives page-level keys, unlike getDocumentKey.
        if (e==OPEN) return "PO";
        if (e==CLOSE) return "PC";
        return null;
    }

    static String getFieldKey(Event e) {
        // OTHERCHANGE maps to "C", the same string getShortKey gives CLOSE, but the two are looked
        // up in different places.
        if (e==KEYPRESS) return "K";
        if (e==FORMAT) return "F";
        if (e==CHANGE) return "V";
        if (e==OTHERCHANGE) return "C";
        return null;
    }

    static boolean isDocumentEvent(Event e) {
        return e==OPEN || e==CLOSE || e==PRE_SAVE || e==POST_SAVE || e==PRE_PRINT || e==POST_PRINT;
    }

    static boolean isOpenOrClose(Event e) {
        return e==OPEN || e==CLOSE;
    }

    static boolean isWidgetEvent(Event e) {
        // CLICK repeats the MOUSEUP test, since both constants are one object.
        return e==CLICK || e==MOUSEOVER || e==MOUSEOUT || e==MOUSEDOWN || e==MOUSEUP || e==FOCUS || e==BLUR || e==OPEN || e==CLOSE;
    }

    static boolean isFieldEvent(Event e) {
        return e==KEYPRESS || e==FORMAT || e==CHANGE || e==OTHERCHANGE;
    }

}
