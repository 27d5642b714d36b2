package vue.exam.driver.ui.controllers;

import java.util.EventObject;

/**
 * Tells that a response has been given.
 */
public class ResponseEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public ResponseEvent(final Object source) {
        super(source);
    }
}
