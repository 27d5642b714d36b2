package vue.exam.driver.ui.controllers;

/**
 * The controller of a video response item, as the review of its responses sees it.
 */
public interface VideoResponseController {

    /**
     * Returns whether the item has an answer key to review against.
     */
    boolean hasAnswerKey();

    /**
     * Tells that the review of one response is done.
     */
    void reviewDone();

    /**
     * Tells that the candidate left the review.
     */
    void exitReview();

    /**
     * Tells that the review is finished.
     */
    void finishReview();
}
