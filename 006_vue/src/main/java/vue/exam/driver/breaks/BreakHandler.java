package vue.exam.driver.breaks;

import vue.exam.core.state.Event;

/**
 * Turns an event into the event that a break raises instead.
 */
public interface BreakHandler {

    Event handle(Event event);
}
