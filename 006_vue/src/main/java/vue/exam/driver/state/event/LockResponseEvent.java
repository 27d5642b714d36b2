package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * The event that locks the response with the given identifier.
 */
public class LockResponseEvent extends Event {

    /** The identifier of the response to lock. */
    private final String responseReferenceIdent;

    public LockResponseEvent(final String responseReferenceIdent) {
        super("LockResponse");
        this.responseReferenceIdent = responseReferenceIdent;
    }

    public String getResponseReferenceIdent() {
        return responseReferenceIdent;
    }
}
