package com.dorlera.exam.compiler.treevalidation;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.dispatch.Dispatcher;

/**
 * The signature for content model node dispatchers.
 */
public interface ContentModelDispatcher extends Dispatcher<ContentNode, ValidationVisitor>
{
    /**
     * Dispatches the {@linkplain AttributeKey attribute} to the visitor for processing.
     *
     * @param attr attribute to be dispatched
     * @param visitor visitor to dispatch to
     *
     * @return true to continue traversing the tree, false to prune the current branch.
     */
    boolean dispatch(AttributeKey attr, ValidationVisitor visitor);
}
