/*
 * Creates a state machine event that carries nothing but its fixed name, ReviewSelection.
 */
package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * The event named "ReviewSelection".
 */
public class ReviewSelectionEvent extends Event {

    public ReviewSelectionEvent() {
        super("ReviewSelection");
    }
}
