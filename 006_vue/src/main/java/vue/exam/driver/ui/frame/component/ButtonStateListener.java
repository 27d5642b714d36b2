package vue.exam.driver.ui.frame.component;

import vue.exam.core.state.ExamState;

/**
 * Updates a frame control when the state of the exam changes.
 */
public interface ButtonStateListener {

    /**
     * Updates the control for the state and tells whether it is active in it.
     *
     * @param state the new state
     * @return whether the control is active
     */
    boolean isStrikethroughActive(ExamState state);
}
