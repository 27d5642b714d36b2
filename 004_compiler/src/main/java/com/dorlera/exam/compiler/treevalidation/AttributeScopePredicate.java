/*
 * Base for rules about a single attribute key that may be defined only once in scope. Subclasses
 * compare the value set on a scope node with a value set beneath it in performCheck. check runs
 * that comparison only when the key equals the target and passes every other key. The scope node
 * types and the target tell the visitor which nodes to examine and which attribute to read.
 */
package com.dorlera.exam.compiler.treevalidation;

import com.dorlera.util.Validator;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.NodeType;

public abstract class AttributeScopePredicate<T> {
    private final AttributeKey target;
    private final List<NodeType> scopes;
    private static final String ERROR_MSG = "The attribute [%s] may only be defined once in scope."; //$NON-NLS-1$

    protected AttributeScopePredicate(final AttributeKey target, final NodeType... scopes) {
        Validator.notNull("target", target);
        Validator.notNull("scopes", scopes);

        // At least one scope type is required, since a predicate with no scope could never apply.
        if (scopes.length == 0) {
            throw new IllegalArgumentException("No scopes provided");
        }

        this.target = target;
        this.scopes = Arrays.asList(scopes);
    }

    public boolean check(final AttributeKey key, final Object parentValue, final Object childValue) {
        boolean result = true;

        if (target.equals(key)) {
            // These casts are unchecked, so a value of the wrong type fails only where
            // performCheck uses it.
            result = performCheck((T)parentValue, (T)childValue);
        }

        return result;
    }

    public String getError() {
        return String.format(ERROR_MSG, target);
    }

    public Collection<NodeType> getScope() {
        return Collections.unmodifiableCollection(scopes);
    }

    public AttributeKey getTarget() {
        return target;
    }

    protected abstract boolean performCheck(T parentValue, T childValue);
}
