package com.dorlera.exam.compiler.parsers.qti.strategy;

import com.dorlera.util.Validator;

import java.util.Collection;
import java.util.Collections;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * <p>
 * A {@link QTIParserSearchStrategy} that searches for the first occurrence level at which a
 * {@link ContentNode} of the given type appears.
 * </p>
 */
public final class FirstOfTypeStrategy extends BaseQTIParserStrategySearch {
    /**
     * The result of this strategy search.
     */
    private ContentNode result;
    /**
     * The ContentNode types to scan for.
     */
    private final Collection<NodeType> types;

    /**
     * Creates a new FirstOfTypeStrategy.
     *
     * @param types The node types for which to search; cannot be null.
     */
    public FirstOfTypeStrategy(final Collection<NodeType> types) {

        // This is a read-only view, so later changes the caller makes to the collection are seen.
        // A null collection throws NullPointerException.
        this.types = Collections.unmodifiableCollection(types);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean execute(final ContentNode node) {
        Validator.notNull("node", node);
        // Once a node is found, the result is fixed and every later call returns true.
        if (this.result != null) {
            return true;
        }
        if (this.types.contains(node.getType())) {
            this.result = node;
            return true;
        }
        return false;
    }

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getResult() {
        return (T) this.result;
    }
}
