package vue.exam.driver.control.providers;

/**
 * The outcome of the items answered so far in a pool.
 */
public enum ItemState {
    INITIAL,
    ALL_CORRECT,
    ALL_INCORRECT,
    MIXED
}
