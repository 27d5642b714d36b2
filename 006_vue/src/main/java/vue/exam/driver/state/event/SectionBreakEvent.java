package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * The event that starts the break with the given name between sections.
 */
public class SectionBreakEvent extends Event {

    /** The name of the break. */
    private final String breakName;

    public SectionBreakEvent(final String breakName) {
        super("SectionBreak");
        this.breakName = breakName;
    }

    public String getBreakName() {
        return breakName;
    }
}
