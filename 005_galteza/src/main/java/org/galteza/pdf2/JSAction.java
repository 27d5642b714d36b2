package org.galteza.pdf2;

import java.util.StringTokenizer;

/**
* Base class for an action leading to the execution of Javascript.
*/
abstract class JSAction {

    /**
    * Define any methods that this sort of <code>JSAction</code> object may need.
    *
    * @param m the object on which to define methods
    */
    abstract void defineMethods(JSCoreMethods m);

    /**
    * Return the short name of this action.
    * 
    * @return the name of this action
    */
    abstract String getName();

    /**
    * Return the long description of this action.
    *
    * @return a long description of this action
    */
    abstract String getDescription();

    /**
    * Perform the action
    *
    * @param event the event which triggered this action
    * @param script the script to run
    */
    abstract void execute(Object obj, JSEvent event, String script);

    /**
    * Evaluate the action and return the result
    *
    * @return the resulting value of the evaluation
    */
    abstract Object evaluate(PDF pdf);

    /**
    * Called before running the action. The default
    * implementation does nothing.
    */
    void prepare(Object obj, PDF pdf) { }

    /**
    * Log each line of the script when JavaScript debugging is enabled.
    */
    void logEvent(JSEvent event, String script) {
        // The debug check comes first, so the script is only split when logging is on.
        // StringTokenizer merges consecutive newlines, so "a\n\nb" logs two lines and blank lines
        // are not logged.
        if (script != null && PDF.isDebugEnabled("JavaScript")) {
            StringTokenizer st = new StringTokenizer(script, "\n");
            while (st.hasMoreTokens()) {
                String ln = st.nextToken();
                // Each line is tagged with the event type and name.
                PDF.logger.debug("JavaScript", "JS "+event.getType()+"/"+event.getName()+"> "+ln);
            }
        }
    }
}
