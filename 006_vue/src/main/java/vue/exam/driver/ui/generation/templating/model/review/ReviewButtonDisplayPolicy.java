package vue.exam.driver.ui.generation.templating.model.review;

/**
 * When the review button of the frame is shown.
 */
public enum ReviewButtonDisplayPolicy {
    /** Shown whatever items have been answered. */
    NO_ITEMS_REQUIRED
}
