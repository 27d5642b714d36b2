/*
 * Creates a state machine event that carries nothing but its fixed name, ReviewIncompleteAndStop.
 */
package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * The event named "ReviewIncompleteAndStop".
 */
public class ReviewIncompleteAndStopEvent extends Event {

    public ReviewIncompleteAndStopEvent() {
        super("ReviewIncompleteAndStop");
    }
}
