/*
 * Supplies the random experimental content settings to ExperimentalContentValidationVisitor: the
 * error message template, the count read from EXPERIMENTAL_COUNT, and the node type
 * EXPERIMENTAL_CONTENT_RANDOM.
 */
package com.dorlera.exam.compiler.treevalidation;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

public class RandomExperimentalContentValidationVisitor extends
		ExperimentalContentValidationVisitor {

  /**
   * The three placeholders take the section name, the select count and the item count, in that
   * order.
   */
  private static final String ERROR_MSG = "In Section [%s] experimental content 'select' count [%s] " +
          "exceeds item count [%s].";
  private NodeType nodeType = NodeType.EXPERIMENTAL_CONTENT_RANDOM;

  @Override
  String getErrorMsg() {

    return ERROR_MSG;
  }

  @Override
  Integer getCount(ContentNode node) {

    return node.getAttribute(AttributeKey.EXPERIMENTAL_COUNT);
  }

  @Override
  NodeType getNodeType() {

    return nodeType;
  }
}
