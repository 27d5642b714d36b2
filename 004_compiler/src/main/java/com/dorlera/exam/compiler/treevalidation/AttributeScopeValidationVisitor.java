/*
 * Enforces AttributeScopePredicate rules over a content tree. A node is entered only when some
 * predicate lists its type as a scope. When such a node is left and it sets a predicate's target
 * locally, the subtree below it is walked recursively, including the children of experimental
 * content at each level. Each descendant that also sets that attribute locally is checked against
 * the scope node's value, and each failure becomes a fault naming that descendant's type label and
 * name.
 */
package com.dorlera.exam.compiler.treevalidation;

import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeFault;
import vue.exam.core.content.NodeValidator;

public final class AttributeScopeValidationVisitor implements ValidationVisitor {
    private final List<NodeFault> faults = new ArrayList<NodeFault>(0);
    private final List<AttributeScopePredicate> predicates;

    public AttributeScopeValidationVisitor(final AttributeScopePredicate... predicates) {
        Validator.notNull("predicates", predicates);

        if (predicates.length == 0) {
            throw new IllegalArgumentException("No predicates provided");
        }

        this.predicates = Arrays.asList(predicates);
    }

    @Override
    public boolean enter(final AttributeKey attributeKey) {
        Validator.notNull("attributeKey", attributeKey);

        return true;
    }

    @Override
    public boolean enter(final ContentNode node) {
        Validator.notNull("node", node);

        // A node is accepted as soon as any predicate lists its type as a scope; all other node
        // types are refused.
        for (final AttributeScopePredicate predicate : predicates) {
            if (predicate.getScope().contains(node.getType())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public NodeFault[] getNodeFaults() {
        return faults.isEmpty() ? NodeValidator.EMPTY_FAULT_LIST : faults.toArray(new NodeFault[faults.size()]);
    }

    @Override
    public boolean leave(final AttributeKey attributeKey) {
        return true;
    }

    @Override
    public boolean leave(final ContentNode node) {
        Validator.notNull("node", node);

        for (final AttributeScopePredicate predicate : predicates) {
            if (predicate.getScope().contains(node.getType())) {
                // Only a value set locally on the scope node starts a walk of its subtree.
                if (node.getLocalAttribute(predicate.getTarget()) != null) {
                    final Object parentValue = node.getLocalAttribute(predicate.getTarget());
                    for (final ContentNode child : node.getChildren()) {
                        process(child, predicate.getTarget(), parentValue);
                    }

                    // The scope node's own experimental content is walked as well, using the same
                    // value.
                    validateExperimentalContent(node, predicate.getTarget(), parentValue);
                }
            }
        }

        return true;
    }

    private void process(final ContentNode node, final AttributeKey key, final Object parentValue) {
        final Object nodeValue = node.getLocalAttribute(key);
        // Every predicate is consulted, but check passes unless its target equals key, so only
        // predicates for this attribute can add faults. A descendant with no local value is not
        // checked, yet its children still are.
        for (final AttributeScopePredicate predicate : predicates) {
            if (nodeValue != null && !predicate.check(key, parentValue, nodeValue)) {
                faults.add(new NodeFault(true, new StringBuilder(predicate.getError())
                                                     .append(String.format(" Failed at %s [%s].", node.getType().getLabel(), node.getName())).toString()));
            }
        }

        for (final ContentNode child : node.getChildren()) {
            process(child, key, parentValue);
        }

        // Experimental content children are walked with the same parent value, so they count as
        // part of the same scope.
        validateExperimentalContent(node, key, parentValue);
    }

    private void validateExperimentalContent(final ContentNode node, final AttributeKey key, final Object parentValue) {
        final ContentNode exp = (ContentNode) node.getAttribute(AttributeKey.EXPERIMENTAL_CONTENT);
        if (exp != null) {
            for (final ContentNode child : exp.getChildren()) {
                process(child, key, parentValue);
            }
        }
    }
}
