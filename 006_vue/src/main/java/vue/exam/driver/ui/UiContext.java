package vue.exam.driver.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the exhibit windows that are open, with the items they show.
 */
public class UiContext {

    private final Map<String, String[]> exhibitWindows = new HashMap<String, String[]>();

    public synchronized void registerExhibitWindow(final String frameId, final String[] itemIdents) {
        exhibitWindows.put(frameId, itemIdents);
    }

    public synchronized boolean hasExhibitWindow(final String frameId) {
        return exhibitWindows.containsKey(frameId);
    }
}
