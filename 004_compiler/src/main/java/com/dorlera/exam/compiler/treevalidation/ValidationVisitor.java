package com.dorlera.exam.compiler.treevalidation;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeFault;
import vue.exam.core.dispatch.Visitor;

/**
 * The ValidationVisitor interface defines the contract methods for implementations
 * of the <code>Visitor</code> pattern as it related to <code>ContentNode</code> structures.
 */
public interface ValidationVisitor extends Visitor<ContentNode> {

  /**
   * Signals this <code>Visitor</code> to "enter" on the given attribute of the current
   * <code>ContentNode</code> in the <code>ContentNode</code> tree.
   *
   * @param attributeKey <code>AttributeKey</code> of the attribute being entered.
   * @return <code>true</code> if the content nodes held by the attribute should be visited.
   */
  boolean enter(AttributeKey attributeKey);

  /**
   * Signals this <code>Visitor</code> to "leave" on the given attribute of the current
   * <code>ContentNode</code> in the <code>ContentNode</code> tree.
   *
   * @param attributeKey <code>AttributeKey</code> of the attribute being left.
   * @return <code>true</code> if the implementor deems it safe to proceed.
   */
  boolean leave(AttributeKey attributeKey);

  /**
   * Returns validation faults based on the prior visitation.
   *
   * @return <code>NodeFault[]</code> (never <code>null</code>).
   */
  NodeFault[] getNodeFaults();
}
