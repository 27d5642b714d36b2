/*
 * Creates a state machine event that carries nothing but its fixed name, RetreatAndStop.
 */
package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * The event named "RetreatAndStop".
 */
public class RetreatAndStopEvent extends Event {

    public RetreatAndStopEvent() {
        super("RetreatAndStop");
    }
}
