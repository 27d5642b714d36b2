package vue.exam.driver.state.event;

/**
 * The event that starts the review at its first item.
 */
public class InitialReviewEvent extends InitialItemEvent {

    public InitialReviewEvent() {
        super("InitialReview", null);
    }
}
