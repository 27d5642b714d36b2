/*
 * Creates a state machine event that carries nothing but its fixed name, InitialReviewAndStop.
 */
package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * The event named "InitialReviewAndStop".
 */
public class InitialReviewAndStopEvent extends Event {

    public InitialReviewAndStopEvent() {
        super("InitialReviewAndStop");
    }
}
