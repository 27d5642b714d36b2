/*
 * Gathers the decorations declared inside a mattext decorator element and moves them onto the
 * enclosing content node. open makes a node of a type registered once at class load and copies the
 * element's attributes. close reads the current node's DECORATIONS array and appends each entry to
 * the previous content node's DECORATIONS.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.qti.ext.validator.AcceptEverythingValidator;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

final class MattextDecoratorHandler extends BaseQTIHandler
{
    /**
     * Registered in the static block under the decorator element's name, with a validator that
     * accepts any node.
     */
    public static final NodeType NODE_TYPE;

    static
    {
        NODE_TYPE = NodeType.addNodeType(VUEElement.MAT_TEXT_DECORATOR.toString(),
                                         VUEElement.MAT_TEXT_DECORATOR.toString(),
                                         new AcceptEverythingValidator());
    }

    MattextDecoratorHandler()
    {
        super(VUEElement.MAT_TEXT_DECORATOR.toString());
    }

    @Override
    public void close(Element element, QTIParserContext context, Logger logger)
    {
        //<pearsonvue:mattext_decorator>
        //  <pearsonvue:highlight_decorator highlighter="#FFFF00"/>
        //</pearsonvue:mattext_decorator>

        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        ContentNode currentNode = context.getCurrentContentNode();

        // The cast expects DECORATIONS to hold a ContentNode array. A null or an empty array both
        // lead to the error below and move nothing.
        ContentNode[] decorations = (ContentNode[]) currentNode.getAttribute(AttributeKey.DECORATIONS);

        ContentNode parentContentNode = context.getPreviousContentNode();

        if (decorations == null || decorations.length == 0)
        {
            logger.error("Content Node of type pearsonvue:mattext_decorator must have a child node of type pearsonvue:highlight_decorator.");
        }
        else
        {
            // Entries are appended one at a time, so decorations the previous node already has are
            // kept. For example, two entries here plus one on the parent leave three.
            for (ContentNode decoration : decorations)
            {
                context.addToAttributeArray(parentContentNode, AttributeKey.DECORATIONS, decoration);
            }
        }
    }

    @Override
    public void open(Element element, QTIParserContext context, Logger logger)
    {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
        // The node is made before the attributes are copied, so setAttributes and close have a
        // decorator node to work on.
        context.makeContentNode(NODE_TYPE,null);

        Map<String,String> attributes = element.getAttributes();
        context.setAttributes(attributes);
    }

    /**
     * Nothing is added to the generated documentation for this element.
     */
    @Override
    protected void updateDocumentation(QTIDocumentation documentation)
    {
    }
}
