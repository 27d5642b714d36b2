/*
 * Runs one JavaScript string against a document and event through the engine's runtime, packaged
 * as a PrivilegedAction.
 */
package org.galteza.pdf2;

import java.security.PrivilegedAction;

class JSExecuteAction implements PrivilegedAction {
    
	final Object doc;
	final JSEvent event;
	final String javascript;
	final JSEngine engine;
    
	JSExecuteAction(JSEngine jsEngine, Object doc, JSEvent event, String javascript) {
		this.engine = jsEngine;
		this.doc = doc;
		this.event = event;
		this.javascript = javascript;
	}

	/**
	 * The script's result is not passed back; run returns null.
	 */
	public Object run() {
        engine.runtime.execute(this.doc,this.event,this.javascript);
        return null;
    }
}
