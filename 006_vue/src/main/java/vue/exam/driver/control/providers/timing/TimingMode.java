package vue.exam.driver.control.providers.timing;

/**
 * What the time of an item is counted for.
 */
public enum TimingMode {
    SECTION_TIMING,
    PRE_SCORE_REVIEW_TIMING,
    POST_SCORE_REVIEW_TIMING,
    COMMENT_REVIEW_TIMING
}
