package vue.exam.driver.control.providers;

import java.util.Iterator;

/**
 * Iterates over the children of a provider tree node; removal is not supported.
 */
final class ChildIterator implements Iterator<ProviderTreeNode> {

    private final Iterator<ProviderTreeNode> children;

    ChildIterator(final ProviderTreeNode node) {
        this.children = node.children.iterator();
    }

    @Override
    public boolean hasNext() {
        return children.hasNext();
    }

    @Override
    public ProviderTreeNode next() {
        return children.next();
    }
}
