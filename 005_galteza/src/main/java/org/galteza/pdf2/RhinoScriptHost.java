/*
 * Runs PDF JavaScript actions on the Rhino engine. The constructor rejects Rhino releases before
 * 1.6r6. defineMethods must run first, because it builds the shared standard-object scope,
 * evaluates app.js and calls its __createApp with the wrapped JSCoreMethods to obtain the app
 * object. evaluate gives each PDF its own object, parented to that scope, holding app and __pdf
 * and filled in by doc.js. That object is later passed to execute, which runs event scripts, and
 * to prepare, which calls __destroy(). Every method enters a Rhino Context and exits it in a
 * finally block.
 */
package org.galteza.pdf2;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import org.galteza.retrotranslator.net.sf.retrotranslator.runtime.java.lang._String;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

class RhinoScriptHost extends JSAction {
    private Scriptable scope;
    private ScriptableObject appObject;
    private JSCoreMethods methods;
    private String version;

    RhinoScriptHost() {
        Context cx = null;
        try {
            cx = Context.enter();
            version = cx.getImplementationVersion();
            // The patterns match versions 1.0 to 1.5, 1.6 releases 1 to 5 and 1.6r6 prereleases,
            // so only later versions are accepted.
            if (_String.matches(version, "Rhino 1.[012345].*")
                              || _String.matches(version, "Rhino 1.6 release [12345].*")
                              || _String.matches(version, "Rhino 1.6 release 6 Pre.*")) {
                throw new UnsupportedOperationException("Rhino 1.6r6 or later required");
            }
        } finally {
            Context.exit();
        }
    }

    String getDescription() {
        return "rhino";
    }

    String getName() {
        return version;
    }

    void defineMethods(JSCoreMethods methods) {
        this.methods = methods;
        Reader r = null;
        Context cx = null;
        try {
            cx = Context.enter();
            scope = cx.initStandardObjects();
            r = new InputStreamReader(getClass().getResourceAsStream("resources/app.js"), "ISO-8859-1");
            cx.evaluateReader(scope, r, "app.js", 1, null);
            // The JSCoreMethods object is passed to __createApp as a JavaScript-wrapped value, and
            // the returned object becomes appObject.
            appObject = (ScriptableObject)((Function)scope.get("__createApp", scope)).call(cx, scope, scope, new Object[] { Context.javaToJS(methods, scope) });
        } catch(IOException e) {
            throw PDFObject.wrap(e);
        } catch(Throwable t) {
			t.printStackTrace();
            methods.reportThrowable(t);
        } finally {
            if (r != null) {
                try { r.close(); } catch(Exception e) { }
            }
            Context.exit();
        }
    }

    Object evaluate(PDF pdf) {
        Reader r = null;
        Context cx = null;
        try {
            cx = Context.enter();
            ScriptableObject element = (ScriptableObject)cx.newObject(scope);
            // With the shared scope as its parent, doc.js can still reach the standard objects.
            element.setParentScope(scope);
            element.putConst("app", element, appObject);
            element.put("__pdf", element, Context.javaToJS(pdf, element));
            r = new InputStreamReader(getClass().getResourceAsStream("resources/doc.js"), "ISO-8859-1");
            cx.evaluateReader(element, r, "doc.js", 1, null);
            // On failure null is returned, and execute then falls back to appObject.
            return element;
        } catch(Throwable t) {
            methods.reportThrowable(t);
            return null;
        } finally {
            if (r != null) {
                try { r.close(); } catch(Exception e) { }
            }
            Context.exit();
        }
    }

    void prepare(Object arg, PDF pdf) {
        Context cx = Context.enter();
        try {
            ScriptableObject element = (ScriptableObject)arg;
            cx.evaluateString(element, "__destroy()", "destroy", 1, null);
        } finally {
            Context.exit();
        }
    }

    void execute(Object arg, JSEvent event, String script) {
        // Null or empty scripts are ignored before anything is logged.
        if (script == null || script.length() <= 0)
            return;
        logEvent(event, script);        
        Context cx = null;
        ScriptableObject element = (arg==null)?appObject:(ScriptableObject)arg;
        synchronized(element) { // Because we set and delete the "event" property
            try {
                cx = Context.enter();
                // The event object comes from __createEvent, called with the wrapped JSEvent and
                // the app object; event.toString() names the script in Rhino's error reports.
                element.put("event", element, ((Function)scope.get("__createEvent", scope)).call(cx, element, element, new Object[] { Context.javaToJS(event, element), appObject }));
                cx.evaluateString(element, script, event.toString(), 1, null);
                element.delete("event");
            } catch(Throwable t) {
                methods.reportThrowable(t);
            } finally {
                Context.exit();
            }
        }
    }

}
