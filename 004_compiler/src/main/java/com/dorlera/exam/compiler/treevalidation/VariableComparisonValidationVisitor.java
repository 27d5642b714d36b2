/*
 * Checks that every variable compared in a precondition is declared under the item it links to.
 * Traversal fills two lists: enter(ContentNode) records declared VARIABLE nodes under the current
 * item, and leave(ContentNode) records variables named by comparison operators in any node's
 * precondition. getNodeFaults compares the two lists only when it is called, so it belongs after
 * the whole tree has been walked. That order lets a precondition refer to an item that appears
 * later in the tree.
 */
package com.dorlera.exam.compiler.treevalidation;

import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeFault;
import vue.exam.core.content.NodeType;

public class VariableComparisonValidationVisitor implements ValidationVisitor {
    /**
     * Variables referenced by comparison operators, keyed by linked reference id; duplicates are
     * kept, and each unmatched entry yields its own fault.
     */
    private final List<EngineVariable> inputVariables;
    /**
     * Variables actually declared, keyed by the name of the item they were entered under.
     */
    private final List<EngineVariable> outputVariables;
    /**
     * Name of the most recently entered ITEM; it stays null until the first item, so variables met
     * before any item are not recorded.
     */
    private String parentItemName;

    public VariableComparisonValidationVisitor() {
        inputVariables = new ArrayList<>();
        outputVariables = new ArrayList<>();
    }

    @Override
    public boolean enter(AttributeKey attributeKey) {
        Validator.notNull("attributeKey", attributeKey);

        // Returns true only for these two keys; any other attribute gets false.
        Set<AttributeKey> enterableAttributeKeys = new HashSet<>();
        enterableAttributeKeys.add(AttributeKey.RESPONSE_RULE_SET);
        enterableAttributeKeys.add(AttributeKey.VARIABLES);

        return enterableAttributeKeys.contains(attributeKey);
    }

    @Override
    public boolean enter(ContentNode node) {
        Validator.notNull("node", node);

        if (node.getType().equals(NodeType.ITEM)) {
            parentItemName = node.getName();
        }

        if (node.getType().equals(NodeType.VARIABLE)) {
            String varName = (String) node.getAttribute(AttributeKey.VARIABLE_NAME);
            if (parentItemName != null) {
                outputVariables.add(new EngineVariable(parentItemName, varName));
            }
        }

        return true;
    }

    @Override
    public NodeFault[] getNodeFaults() {
        List<NodeFault> faults = new ArrayList<>();
        StringBuilder buffy;

        for (EngineVariable inputVariable : inputVariables) {
            // Matching uses EngineVariable value equality on both names, so an input [Item2:score]
            // is satisfied by a VARIABLE named score entered while Item2 was the current item.
            if (!outputVariables.contains(inputVariable)) {
                buffy = new StringBuilder("Input variable '");
                buffy.append(inputVariable.getVarname()).append("' was not found within ")
                        .append(" '").append(inputVariable.getParentName()).append("'.");

                faults.add(new NodeFault(true, buffy.toString()));
            }
        }

        return faults.toArray(new NodeFault[faults.size()]);
    }

    @Override
    public boolean leave(AttributeKey attributeKey) {
        Validator.notNull("attributeKey", attributeKey);

        return true;
    }

    @Override
    public boolean leave(ContentNode node) {
        Validator.notNull("node", node);

        // Any node type carrying a PRECONDITION attribute contributes, not only items.
        ContentNode preconditionNode = (ContentNode) node.getAttribute(AttributeKey.PRECONDITION);
        if (preconditionNode != null) {
            processPrecondition(preconditionNode);
        }

        return true;
    }

    private void processPrecondition(ContentNode preconditionNode) {
        ContentNode[] operators = (ContentNode[]) preconditionNode.getAttribute(AttributeKey.OPERATORS);
        String varName;
        String linkRefID;

        // Only variable comparison operators are collected; all other operator types are skipped.
        for (ContentNode operator : operators) {
            if (operator.getType().equals(NodeType.VARIABLE_COMPARISON_OPERATOR)) {
                varName = (String) operator.getAttribute(AttributeKey.VARIABLE_NAME);
                linkRefID = (String) operator.getAttribute(AttributeKey.LINKED_REFERENCE_ID);

                // The linked reference id fills the parent-name slot, so it must equal the target
                // item's name for getNodeFaults to find a match.
                inputVariables.add(new EngineVariable(linkRefID, varName));
            }
        }
    }

    /**
     * Immutable pair of owner name and variable name used as a lookup key in both lists.
     */
    private static class EngineVariable {
        private final String parentName;
        private final String varname;

        private EngineVariable(String parentName, String varname) {
            Validator.notEmpty("parentName", parentName);
            Validator.notEmpty("varname", varname);

            this.parentName = parentName;
            this.varname = varname;
        }

        public String getParentName() {
            return parentName;
        }

        public String getVarname() {
            return varname;
        }

        @Override
        public String toString() {
            return '[' + parentName + ':' + varname + "]";
        }

        /**
         * Two instances are equal only when both parentName and varname match, which is what
         * List.contains relies on.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            EngineVariable that = (EngineVariable) obj;

            if (!parentName.equals(that.parentName)) {
                return false;
            }
            if (!varname.equals(that.varname)) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            // Combines the same two fields as equals with the usual 31 multiplier, keeping hashing
            // consistent with equality.
            int result = parentName.hashCode();
            result = 31 * result + varname.hashCode();
            return result;
        }
    }
}
