package vue.exam.driver.control.sequencing;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import vue.exam.driver.control.items.SequenceItem;

/**
 * Tracks the exhibits of an item the candidate must view: once tracking is on, the item is done when
 * every exhibit that must be viewed completely has been tagged as viewed.
 */
final class CompletionTracker {

    private final boolean enabled;
    private final Map<String, SequenceItem> items = new LinkedHashMap<String, SequenceItem>();
    private final Set<String> tags = new HashSet<String>();

    CompletionTracker(final boolean enabled, final Object unused) {
        this.enabled = enabled;
    }

    void addItem(final SequenceItem item) {
        items.put(item.getIdentifier(), item);
    }

    /** Tags the exhibit as viewed. */
    void addTag(final String tag) {
        tags.add(tag);
    }

    boolean isDone() {
        if (!enabled) {
            return true;
        }
        for (final SequenceItem item : items.values()) {
            if (item.isViewCompletely() && !tags.contains(item.getIdentifier())) {
                return false;
            }
        }
        return true;
    }
}
