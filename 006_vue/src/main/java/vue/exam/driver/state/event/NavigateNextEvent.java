/*
 * Creates a state machine event that carries nothing but its fixed name, NavigateNext.
 */
package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * The event named "NavigateNext".
 */
public class NavigateNextEvent extends Event {

    public NavigateNextEvent() {
        super("NavigateNext");
    }
}
