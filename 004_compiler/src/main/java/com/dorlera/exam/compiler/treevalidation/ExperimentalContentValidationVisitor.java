package com.dorlera.exam.compiler.treevalidation;

import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeFault;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.NodeValidator;
import vue.exam.driver.control.providers.maxselectioncount.NodeCount;
import vue.exam.driver.control.providers.maxselectioncount.NodeUtils;

/**
 * Validation visitor for Experimental Content types. Validates that the number of items to choose from
 * is greater than or equal to the specified count.
 *
 */
public abstract class ExperimentalContentValidationVisitor implements ValidationVisitor
{
    /**
     * Faults accumulate over the whole traversal and are never cleared.
     */
    private final List<NodeFault> faults = new ArrayList<NodeFault>(0);

    @Override
    public boolean enter(AttributeKey attributeKey)
    {
        Validator.notNull("attributeKey", attributeKey);

        // AttributeKeys are not valid conforming nodes
        return false;
    }

    @Override
    public boolean leave(AttributeKey attributeKey)
    {
        Validator.notNull("attributeKey", attributeKey);

        // AttributeKeys are not valid conforming nodes but they do allow traversal
        return true;
    }

    /**
     * Validation should continue to look for nodes.
     *
     * @param node a content model node instance, must not be null
     *
     * @return true
     *
     */
    @Override
    public boolean enter(ContentNode node)
    {
        Validator.notNull("node", node);

        return true;
    }

    @Override
    public NodeFault[] getNodeFaults()
    {
        // The shared empty array is returned when there are no faults, rather than a new one.
        return (faults.isEmpty()) ? NodeValidator.EMPTY_FAULT_LIST
                : faults.toArray(new NodeFault[faults.size()]);
    }

    /**
     * Adds children counts for node.
     *
     * @param node must not be null
     * @param totalChildCounts must not be null
     */
    private static void addChildCounts(ContentNode node, List<NodeCount> totalChildCounts)
    {
       Validator.notNull("node", node);

        // Leaf nodes add no counts.
        if(!NodeUtils.isBranch(node))
        {
            return;
        }

        List<NodeCount> childCounts = new ArrayList<NodeCount>();

        int selectionNumber = NodeUtils.getSelectionNumber(node);
        int preSelectionNumber = NodeUtils.getPreSelectionNumber(node);

        // A negative selection number means the node sets no selection of its own, so its children
        // are counted. Otherwise the node counts as a single MAX_COUNT entry.
        if(selectionNumber < 0)
        {
            for(ContentNode child : node.getChildren())
            {
                // Branch children are flattened recursively only when there is no pre-selection.
                // With a pre-selection, each child counts as one MIN_COUNT entry.
                if(NodeUtils.isBranch(child) && preSelectionNumber <= 0)
                {
                    addChildCounts(child, childCounts);
                }
                else
                {
                    childCounts.add(new NodeCount(child, NodeCount.Bias.MIN_COUNT));
                }
            }
        }
        else
        {
            childCounts.add(new NodeCount(node, NodeCount.Bias.MAX_COUNT));
        }

        // Sorting by NodeCount's natural order decides which entries the pre-selection keeps.
        Collections.sort(childCounts);

        // Select the proper range of values from the sorted source.
        List<NodeCount> preSelected = (preSelectionNumber < 0) ? childCounts
            : childCounts.subList(0, preSelectionNumber);
        // A pre-selection of 2 over 5 counts keeps the first two after sorting, and 0 keeps none.
        // A pre-selection larger than the list size makes subList throw IndexOutOfBoundsException.
        totalChildCounts.addAll(preSelected);
    }

    /**
     * Error message to display.
     *
     * @return string message
     */
    abstract String getErrorMsg();

    /**
     * Add the node fault to the list.
     *
     * @param nodeFault a non null node fault
     */
    void addFault(NodeFault nodeFault)
    {
        faults.add(nodeFault);
    }

    /**
     * Processes experimental questions. Makes sure that the number of items to choose
     * from is greater than or equal to the count.
     *
     * @param node a non null content node
     */
    private void processExperimentalContentNode(ContentNode node)
    {
        // A null count means the attribute is absent, and the node is not checked.
        Integer count = getCount(node);

        if(count != null)
        {
            // Each direct child is validated as a section against the same count.
            for (ContentNode child : node.getChildren())
            {
                validateSection(child, count);
            }
        }
    }

    /**
     * Validates the section is valid. Uses the number of items to choose from and adds
     * a node fault if necessary.
     *
     * @param node a content model node instance, must not be null
     * @param specifiedCount the number of items that should be choosable from.
     *
     */
    private void validateSection(ContentNode node, Integer specifiedCount)
    {
        Validator.notNull("node", node);

        int selectionNumber = NodeUtils.getSelectionNumber(node);
        List<NodeCount> childCounts = new ArrayList<NodeCount>();
        int count = 0;

        // A section's own selection number replaces the summed child counts.
        if(selectionNumber >= 0)
        {
            count = selectionNumber;
        }
        else
        {
            addChildCounts(node, childCounts);
        }

        for(NodeCount childCount : childCounts)
        {
            count += childCount.getCount();
        }

        // Equal counts pass. With specifiedCount 3 and count 2 a fault is added. The format
        // arguments must follow getErrorMsg's placeholders: name, specified count, actual count.
        if(count < specifiedCount)
        {
            // create the fault
            addFault(new NodeFault(true, String.format(getErrorMsg(), node.getName(), specifiedCount,
                    count)));
        }
    }

    /**
     * Return the node type to perform validation on.
     *
     * @return a node type
     */
    abstract NodeType getNodeType();

    @Override
    public boolean leave(ContentNode node)
    {
        Validator.notNull("node", node);

        if (getNodeType().equals(node.getType()))
        {
            processExperimentalContentNode(node);
        }

        // Always true, so traversal continues after validation.
        return true;
    }

    /**
     * Returns the effective count of item to choose from.
     *
     * @param node node to test
     *
     * @return the value or {@code null} if the value is not present.
     */
    abstract Integer getCount(ContentNode node);
}
