/*
 * Creates a state machine event that carries nothing but its fixed name, AdvanceAndStop.
 */
package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * The event named "AdvanceAndStop".
 */
public class AdvanceAndStopEvent extends Event {

    public AdvanceAndStopEvent() {
        super("AdvanceAndStop");
    }
}
