package org.galteza.pdf2;

import java.security.AccessController;

/**
 * Runs the JavaScript of a document's actions: each event's script runs with an "event"
 * object, in the scope of the document.
 */
public class JSEngine {

    final JSAction runtime;
    final JSCoreMethods methods = new JSCoreMethods();
    private final Object doc;

    public JSEngine(PDF pdf) {
        runtime = new RhinoScriptHost();
        runtime.defineMethods(methods);
        doc = runtime.evaluate(pdf);
    }

    JSCoreMethods getMethods() {
        return methods;
    }

    /** Run the script of an event's action, if it has one */
    public void runEvent(JSEvent event) {
        PDFAction action = event.javaGetAction();
        String script = action == null ? null : action.getJavaScript();
        if (script != null) run(event, script);
    }

    /** Run a script for an event */
    public void run(JSEvent event, String script) {
        AccessController.doPrivileged(new JSExecuteAction(this, doc, event, script));
    }
}
