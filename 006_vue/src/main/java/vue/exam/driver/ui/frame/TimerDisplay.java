package vue.exam.driver.ui.frame;

/**
 * Shows the time remaining.
 */
public interface TimerDisplay {

    /**
     * Shows the time remaining, expanded.
     */
    void showTimeRemaining();
}
