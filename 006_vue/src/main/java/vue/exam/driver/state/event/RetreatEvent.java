package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * The event named "Retreat".
 */
public class RetreatEvent extends Event {

    public RetreatEvent() {
        super("Retreat");
    }
}
