/*
 * Fans a material-feedback request out to each registered listener in the order they were added.
 * The copy-on-write list lets listeners be added or removed, even from inside a callback, while a
 * call is iterating.
 */
package vue.exam.driver.ui.controller;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the feedback of materials on to the pages that show it.
 */
public class MaterialFeedbackController {

    private final List<MaterialFeedbackListener> listeners = new CopyOnWriteArrayList<MaterialFeedbackListener>();

    public void addListener(final MaterialFeedbackListener listener) {
        listeners.add(listener);
    }

    public void removeListener(final MaterialFeedbackListener listener) {
        listeners.remove(listener);
    }

    public void displayMaterialFeedback(final String feedbackId, final boolean borderVisible, final boolean enabled) {
        // With no listeners the call does nothing; each listener gets the same three arguments.
        for (final MaterialFeedbackListener listener : listeners) {
            listener.displayMaterialFeedback(feedbackId, borderVisible, enabled);
        }
    }
}
