package vue.exam.driver.info;

/**
 * The review that follows the exam.
 */
public enum ExamReviewType {
    NOT_DEFINED
}
