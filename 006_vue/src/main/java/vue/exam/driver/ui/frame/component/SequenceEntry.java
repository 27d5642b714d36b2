package vue.exam.driver.ui.frame.component;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import vue.exam.core.state.ExamState;

/**
 * Tells the frame controls each new state of the exam.
 */
public class SequenceEntry {

    private final List<ButtonStateListener> listeners = new CopyOnWriteArrayList<ButtonStateListener>();

    public void addListener(final ButtonStateListener listener) {
        listeners.add(listener);
    }

    /**
     * Tells the controls that the exam is in a new state.
     *
     * @param state the new state
     */
    public void stateChanged(final ExamState state) {
        for (final ButtonStateListener listener : listeners) {
            listener.isStrikethroughActive(state);
        }
    }
}
