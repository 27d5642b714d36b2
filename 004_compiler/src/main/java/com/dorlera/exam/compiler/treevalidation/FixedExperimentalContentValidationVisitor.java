/*
 * Supplies the fixed-position variant of the experimental content check. Leaving an
 * EXPERIMENTAL_CONTENT_FIXED node makes the base class call getCount, then compare that count with
 * the selectable items of each child section. On a shortfall it formats ERROR_MSG with the section
 * name, the position count and the selectable count.
 */
package com.dorlera.exam.compiler.treevalidation;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

public final class FixedExperimentalContentValidationVisitor extends ExperimentalContentValidationVisitor
{
    private static final String ERROR_MSG = "In Section [%s] position count [%s] exceeds number of selectable items [%s].";

    private NodeType nodeType = NodeType.EXPERIMENTAL_CONTENT_FIXED;

    @Override
    String getErrorMsg()
    {
        return ERROR_MSG;
    }

    @Override
    Integer getCount(ContentNode node)
    {
        // A missing positions attribute yields null, and the base class then skips the node.
        // Otherwise the count is the array length; for example, three positions give 3.
        Integer[] positions = (Integer[]) node.getAttribute(AttributeKey.EXPERIMENTAL_FIXED_POSITIONS);
        Integer count = null;

        if(positions != null)
        {
            count = positions.length;
        }

        return count;
    }

    @Override
    NodeType getNodeType()
    {
        return nodeType;
    }
}
