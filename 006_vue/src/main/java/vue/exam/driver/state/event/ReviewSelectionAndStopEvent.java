/*
 * Creates a state machine event that carries nothing but its fixed name, ReviewSelectionAndStop.
 */
package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * The event named "ReviewSelectionAndStop".
 */
public class ReviewSelectionAndStopEvent extends Event {

    public ReviewSelectionAndStopEvent() {
        super("ReviewSelectionAndStop");
    }
}
