package com.dorlera.exam.compiler.treevalidation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeFault;

/** Visitor used for composing other visitors that indicate whether to enter / leave a conforming node. */
public class CompositeVisitor implements ValidationVisitor
{
    private final Set<ValidationVisitor> visitors;

    // visitors that declined a node, mapped to the node they declined
    private final Map<ValidationVisitor, ContentNode> aloofNodes = new HashMap<ValidationVisitor, ContentNode>();

    /**
     * Constructor with passed visitors to compose. Visitors are stored in a internal unmodifiable collection.
     */
    public CompositeVisitor(ValidationVisitor ... visitors)
    {
        // Duplicate visitors collapse to one here, and HashSet order means visitors are not asked
        // in the order they were passed.
        this.visitors = Collections.unmodifiableSet(new HashSet<ValidationVisitor>(Arrays.asList(visitors)));
    }

    /**
     * Determines whether the passed attribute key should be entered as a conforming node. Each visitor that is not
     * aloof is asked; the result is true if any of them accepts.
     */
    @Override
    public boolean enter(AttributeKey attributeKey)
    {
        boolean result = false;

        for(ValidationVisitor visitor : visitors)
        {
            // The ternary calls every non-aloof visitor even after one has accepted, because |=
            // does not short-circuit.
            result |= !aloofNodes.containsKey(visitor) ? visitor.enter(attributeKey) : false; // skip aloof visitors
        }

        return result;
    }

    /** Determines whether the passed attribute key should be left as a conforming node. */
    @Override
    public boolean leave(AttributeKey attributeKey)
    {
        boolean result = false;

        for(ValidationVisitor visitor : visitors)
        {
            result |= !aloofNodes.containsKey(visitor) ? visitor.leave(attributeKey) : false; // skip aloof visitors
        }

        return result;
    }

    /** Returns an array of any node faults. */
    @Override
    public NodeFault[] getNodeFaults()
    {
        List<NodeFault> faults = new ArrayList<NodeFault>(0);

        for(ValidationVisitor visitor : visitors)
        {
            faults.addAll(Arrays.asList(visitor.getNodeFaults()));
        }

        return faults.toArray(new NodeFault[faults.size()]);
    }

    /**
     * Determines whether the passed node should be entered as a conforming node. Each visitor that is not aloof is
     * asked; a visitor that declines is recorded as aloof until the node is left.
     */
    @Override
    public boolean enter(ContentNode node)
    {
        for(ValidationVisitor visitor : visitors)
        {
            if(!aloofNodes.containsKey(visitor))
            {
                if (!visitor.enter(node))
                {
                    // Only the first declined node is recorded, since aloof visitors are not asked
                    // again until that node is left. So a visitor stays out for the declined
                    // node's whole subtree.
                    aloofNodes.put(visitor, node);
                }
            }
        }

        // True while at least one visitor is still active; with no visitors at all this is false.
        return aloofNodes.size() < visitors.size();
    }

    /** Determines whether the passed node should be left as a conforming node. */
    @Override
    public boolean leave(ContentNode node)
    {
        // Starts true whenever some visitor is aloof, so leaving inside a declined subtree always
        // continues.
        boolean result = !aloofNodes.isEmpty();

        for(ValidationVisitor visitor : visitors)
        {
            result |= !aloofNodes.containsKey(visitor) ? visitor.leave(node) : false; // skip aloof visitors
        }

        // Each values().remove call drops one entry, so the loop runs until every visitor that
        // declined this node is active again. Visitors that declined an ancestor stay aloof.
        while(aloofNodes.values().remove(node)) { } // clean up the aloof nodes as we leave

        return result;
    }
}
