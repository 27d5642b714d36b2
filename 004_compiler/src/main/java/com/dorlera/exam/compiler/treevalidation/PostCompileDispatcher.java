package com.dorlera.exam.compiler.treevalidation;

import com.dorlera.util.Validator;

import java.util.Stack;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentDictionary;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * The PostCompileDispatcher class is a {@link ContentModelDispatcher} that
 * travels the compiled content tree, resolving reference nodes through a
 * {@link ContentDictionary}.
 */
public class PostCompileDispatcher implements ContentModelDispatcher {

  private final ContentDictionary dictionary;
  /**
   * Holds the resolved node being visited. Attribute dispatch reads the attribute value from the
   * top entry.
   */
  private final Stack<ContentNode> nodeStack = new Stack<ContentNode>();

  /**
   * Constructor
   * @param dictionary <code>ContentDictionary</code> used to resolve
   * reference <code>ContentNode</code>s.
   */
  public PostCompileDispatcher(ContentDictionary dictionary) {

    Validator.notNull("dictionary", dictionary);

    this.dictionary = dictionary;
  }

  @Override
  public boolean dispatch(AttributeKey attribute, ValidationVisitor visitor) {

    if (visitor.enter(attribute)) {
      dispatchIfContentNode(attribute, visitor);
    }
    // leave runs whether or not enter allowed the attribute's nodes to be visited.
    return visitor.leave(attribute);
  }

  @Override
  public boolean dispatch(ContentNode node, ValidationVisitor visitor) {

    // References are replaced by their dictionary node before any visitor call, so visitors see
    // only the resolved node.
    final ContentNode resolved = resolveIfReference(node);

    // Pushed before attributes are dispatched, because dispatchIfContentNode peeks at it. Both
    // return paths pop it.
    nodeStack.push(resolved);

    // only process children if we haven't been told to skip them.
    if (visitor.enter(resolved)) {
      for (final Object key : resolved.getAttributeMap().keySet()) {
        // Results of attribute dispatch are ignored. Only a child returning false ends traversal.
        dispatch((AttributeKey) key, visitor);
      }
      for (final ContentNode child : resolved.getChildren()) {
        if (!dispatch(child, visitor)) {
          // A halting child skips the remaining siblings and this node's leave.
          nodeStack.pop();
          return false;
        }
      }
    }
    boolean haltNow = visitor.leave(resolved);
    nodeStack.pop();
    return haltNow;
  }

  private void dispatchIfContentNode(final AttributeKey attribute,
                                     final ValidationVisitor rulesVisitor) {

    final Object attributeValue = nodeStack.peek().getAttribute(attribute);
    if (attributeValue instanceof ContentNode) {
      dispatch((ContentNode) attributeValue, rulesVisitor);
    } else if (attributeValue instanceof ContentNode[]) {
      for (final ContentNode node : (ContentNode[]) attributeValue) {
        if (!dispatch(node, rulesVisitor)) {
          // A halting node skips the rest of the array.
          return;
        }
      }
    }
  }

  /**
   * Resolves <code>ContentNode</code> if of <code>NodeType.REFERENCE</code>.
   *
   * @param node <code>ContentNode</code> to test for resolution.
   * @return Resolved <code>ContentNode</code> or original node.
   */
  private ContentNode resolveIfReference(final ContentNode node) {

    Validator.notNull("node", node);

    return NodeType.REFERENCE.equals(node.getType()) ? dictionary.lookup(node)
        : node;
  }
}
