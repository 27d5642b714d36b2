/*
 * Reports a section that records an outcome while its immediately enclosing section does not.
 * enter checks the new section against the top of a stack of enclosing sections and then pushes
 * it; leave pops it, so the stack mirrors the current section nesting.
 */
package com.dorlera.exam.compiler.treevalidation;

import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeFault;
import vue.exam.core.content.NodeType;

/**
 * The <code>RecordOutcomeValidationVisitor</code> class reports sections that
 * record an outcome while their parent section does not.
 */
public class RecordOutcomeValidationVisitor implements ValidationVisitor {

  /**
   * The top of the stack is the innermost open section; pushes in enter and pops in leave pair up
   * only for SECTION nodes.
   */
  private Stack<SectionInfo> sectionInfoStack = new Stack<SectionInfo>();

  private List<NodeFault> nodeFaultList = new ArrayList<NodeFault>();

  @Override
  public boolean enter(AttributeKey attributeKey) {

    // Returning false means nodes held in attributes are not visited, so only sections reached
    // through children are checked.
    return false;
  }

  @Override
  public boolean leave(AttributeKey attributeKey) {

    return false;
  }

  @Override
  public NodeFault[] getNodeFaults() {

    return nodeFaultList.toArray(new NodeFault[nodeFaultList.size()]);
  }

  @Override
  public boolean enter(ContentNode node) {

    Validator.notNull("node", node);

    NodeType nodeType = node.getContentType();

    if (NodeType.SECTION.equals(nodeType)) {

      String sectionName = node.getName();
      Boolean recordOutcome = (Boolean) node.getAttribute(AttributeKey.RECORD_OUTCOME);

      // This check runs before the current section is pushed, so peek gives its parent, and a
      // top-level section has no parent and is never faulted. Example: A set to false containing B
      // set to true faults B, while C set to true inside B is not faulted, because only B is
      // compared.
      if (recordOutcome && (!sectionInfoStack.empty())) {
        SectionInfo parentSectionInfo = sectionInfoStack.peek();
        if (!parentSectionInfo.recordOutcome) {
          String description = new StringBuilder()
                  .append("The record outcome property is set to true for section '")
                  .append(sectionName)
                  .append("'. However, its parent section '")
                  .append(parentSectionInfo.name)
                  .append("' has this property set to false. A section cannot record an outcome ")
                  .append("if it's parent section does not also record an outcome.")
                  .toString();
          nodeFaultList.add(new NodeFault(true, description));
        }
      }
      sectionInfoStack.push(new SectionInfo(sectionName, recordOutcome.booleanValue()));
    }
    // Returning false for ITEM skips its attributes and children.
    return !nodeType.equals(NodeType.ITEM);
  }

  @Override
  public boolean leave(ContentNode node) {

    Validator.notNull("node", node);

    NodeType nodeType = node.getContentType();

    if (NodeType.SECTION.equals(nodeType)) {
      sectionInfoStack.pop();
    }
    return true;
  }

  private static class SectionInfo {

    private String name;
    private boolean recordOutcome;

    private SectionInfo(String name, boolean recordOutcome) {

      this.name = name;
      this.recordOutcome = recordOutcome;
    }

    @Override
    public String toString() {

      return "[SectionInfo: name=" + name + ", recordOutcome=" + recordOutcome + "]";
    }
  }
}
