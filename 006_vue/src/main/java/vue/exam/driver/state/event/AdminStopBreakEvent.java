/*
 * Creates a state machine event that carries nothing but its fixed name, AdminStopBreak.
 */
package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * The event named "AdminStopBreak".
 */
public class AdminStopBreakEvent extends Event {

    public AdminStopBreakEvent() {
        super("AdminStopBreak");
    }
}
