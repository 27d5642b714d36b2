package vue.exam.driver.state.event;

/**
 * A review of all items, starting at the given item, followed by a break.
 */
public class ReviewAllAndStopEvent extends InitialItemEvent {

    public ReviewAllAndStopEvent(final String initialItemName) {
        super("ReviewAllAndStop", initialItemName);
    }
}
