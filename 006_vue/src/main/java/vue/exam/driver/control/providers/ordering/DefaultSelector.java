package vue.exam.driver.control.providers.ordering;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ExperimentalItem;
import vue.exam.driver.control.providers.ProviderTreeNode;

/**
 * The selector of an ordering without experimental content: it gives no node and only counts the
 * nodes the ordering selects.
 */
final class DefaultSelector implements ExperimentalItem {

    private int selectedCount;

    /**
     * @param content the experimental content, {@code null} for none
     */
    DefaultSelector(final ContentNode content) {
    }

    @Override
    public void configure(final ProviderTreeNode node, final ContentNode content) {
        // no experimental content
    }

    @Override
    public int getValue() {
        return 0;
    }

    @Override
    public void select() {
        selectedCount++;
    }

    @Override
    public int getSelectedCount() {
        return selectedCount;
    }

    @Override
    public boolean hasSelection(final int position) {
        return false;
    }

    @Override
    public CompletionEvent getSelection() {
        return CompletionEvent.endOfStream();
    }
}
