package vue.exam.driver.control.providers;

import vue.exam.core.content.ContentNode;

/**
 * Walks the child nodes a provider selects, one at a time.
 */
public interface NodeCursor {

    /** Same as {@link #start}. */
    default void decorate(ContentNode decorationNode, ProviderTreeNode tree) {
        start(decorationNode, tree);
    }

    /** Same as {@link #startDirected}. */
    default void decorateAll(ContentNode decorationNode, ProviderTreeNode tree, boolean traverseAll) {
        startDirected(decorationNode, tree, traverseAll);
    }

    /** Same as {@link #advance}. */
    default void flush() {
        advance();
    }

    /** Same as {@link #getSelectionIndex}. */
    default Integer getIndex() {
        return getSelectionIndex();
    }

    /** Returns the name of the ordering. */
    default String getLabel() {
        return getName();
    }

    /** Same as {@link #getLabel}. */
    default String getName() {
        return getTypeName();
    }

    /** Same as {@link #getLabel}. */
    default String getTypeName() {
        return getOrderingType();
    }

    /** Same as {@link #getLabel}. */
    default String getOrderingType() {
        return getClass().getSimpleName();
    }

    /** Same as {@link #isForward}. */
    default boolean hasPrevious() {
        return isForward();
    }

    /** Same as {@link #isComplete}. */
    default boolean isDone() {
        return isComplete();
    }

    /** Same as {@link #isSelecting}. */
    default boolean hasMore() {
        return isSelecting();
    }

    ContentNode nextNode();

    /** Same as {@link #setSelector}. */
    default void setObserver(ExperimentalItem observer) {
        setSelector(observer);
    }

    /** Same as {@link #isCurrentEnd}. */
    default boolean isAtEnd() {
        return isCurrentEnd();
    }

    /** Same as {@link #decorate}. */
    default void start(ContentNode parent, ProviderTreeNode context) {
        decorate(parent, context);
    }

    /** Same as {@link #decorateAll}. */
    default void startDirected(ContentNode parent, ProviderTreeNode context, boolean forward) {
        decorateAll(parent, context, forward);
    }

    /** Same as {@link #flush}. */
    default void advance() {
        flush();
    }

    /** Same as {@link #getIndex}. */
    default Integer getSelectionIndex() {
        return getIndex();
    }

    /** Checks whether the walk goes forward, selecting as it goes. */
    default boolean isForward() {
        return hasPrevious();
    }

    /** Same as {@link #isDone}. */
    default boolean isComplete() {
        return isDone();
    }

    /** Same as {@link #hasMore}. */
    default boolean isSelecting() {
        return hasMore();
    }

    /** Same as {@link #setObserver}. */
    default void setSelector(ExperimentalItem selector) {
        setObserver(selector);
    }

    /** Same as {@link #isAtEnd}. */
    default boolean isCurrentEnd() {
        return isAtEnd();
    }
}
