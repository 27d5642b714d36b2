/*
 * Creates a state machine event that carries nothing but its fixed name, ReviewIncorrectAndStop.
 */
package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * The event named "ReviewIncorrectAndStop".
 */
public class ReviewIncorrectAndStopEvent extends Event {

    public ReviewIncorrectAndStopEvent() {
        super("ReviewIncorrectAndStop");
    }
}
