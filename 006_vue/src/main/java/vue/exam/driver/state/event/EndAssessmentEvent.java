/*
 * Creates a state machine event that carries nothing but its fixed name, EndAssessment.
 */
package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * The event named "EndAssessment".
 */
public class EndAssessmentEvent extends Event {

    public EndAssessmentEvent() {
        super("EndAssessment");
    }
}
