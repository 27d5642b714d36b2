package vue.exam.driver.control.providers.ordering;

import vue.exam.core.content.ContentNode;

/**
 * What an ordering gives next: a node, or no node for now (none, skip, waiting), or the end
 * (end of stream, done).
 */
public final class CompletionEvent {

    private enum Kind { NODE, NONE, SKIP, WAITING, END }

    private final Kind kind;

    private final ContentNode node;

    private CompletionEvent(final Kind kind, final ContentNode node) {
        this.kind = kind;
        this.node = node;
    }

    /** The next node of the ordering. */
    public static CompletionEvent of(final ContentNode node) {
        return new CompletionEvent(Kind.NODE, node);
    }

    /** Same as {@link #of(ContentNode)}: the node the ordering selected. */
    public static CompletionEvent select(final ContentNode node) {
        return of(node);
    }

    /** Same as {@link #of(ContentNode)}. */
    public static CompletionEvent next(final ContentNode node) {
        return of(node);
    }

    /** No node can be given now. */
    public static CompletionEvent none() {
        return new CompletionEvent(Kind.NONE, null);
    }

    /** The current step gives no node and is passed over. */
    public static CompletionEvent skip() {
        return new CompletionEvent(Kind.SKIP, null);
    }

    /** The next node depends on results not known yet. */
    public static CompletionEvent waiting() {
        return new CompletionEvent(Kind.WAITING, null);
    }

    /** The ordering has no more nodes. */
    public static CompletionEvent endOfStream() {
        return new CompletionEvent(Kind.END, null);
    }

    /** Same as {@link #endOfStream()}: the ordering is done. */
    public static CompletionEvent done() {
        return endOfStream();
    }

    /** Returns the node, {@code null} if the event gives none. */
    public ContentNode getNode() {
        return node;
    }

    /** Same as {@link #getNode()}. */
    public ContentNode getContent() {
        return node;
    }

    public boolean isEnd() {
        return kind == Kind.END;
    }

    /** Checks whether the node is an experimental (unscored) one; orderings give none. */
    public boolean isExperimental() {
        return false;
    }
}
