/*
 * Creates a state machine event that carries nothing but its fixed name, ReviewSelectedAndStop.
 */
package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * The event named "ReviewSelectedAndStop".
 */
public class ReviewSelectedAndStopEvent extends Event {

    public ReviewSelectedAndStopEvent() {
        super("ReviewSelectedAndStop");
    }
}
