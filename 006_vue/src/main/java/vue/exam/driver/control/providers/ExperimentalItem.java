package vue.exam.driver.control.providers;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ordering.CompletionEvent;

/**
 * Places experimental (unscored) content among the nodes an ordering gives, and counts the nodes
 * selected.
 */
public interface ExperimentalItem {

    /** Configures the selector from its content node, at a node of the provider tree. */
    void configure(ProviderTreeNode node, ContentNode content);

    /** Returns the value of the experimental content for downstream requests. */
    int getValue();

    /** Counts a node selected by the ordering. */
    void select();

    int getSelectedCount();

    /** Checks whether the selector gives the node at the given position of the ordering. */
    boolean hasSelection(int position);

    /** Returns the node the selector gives. */
    CompletionEvent getSelection();
}
