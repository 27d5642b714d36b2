package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * The event named "Advance".
 */
public class AdvanceEvent extends Event {

    public AdvanceEvent() {
        super("Advance");
    }
}
