package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * <code>ObjectsConditionHandler</code> handles parsing the condition within &lt;objectsCondition&gt;
 * into the appropriate AttributeKey.
 *
 */
final class ObjectsConditionHandler extends BaseQTIHandler {

    ObjectsConditionHandler() {
        super(NodeType.OBJECTS_CONDITION, QTIElement.OBJECTS_CONDITION.toString());
    }

    /**
     * If the FILTER_CONDITIONS attribute is set, pass the content node up
     * to its parent.
     *
     * @param element The XML element representing the <objectsCondition>
     * @param context The context which holds state information about the XML document's parsing
     * @param logger Logs any errors that occur when processing the element
     */
    @Override
    public void close(
            Element element,
            QTIParserContext context,
            Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        ContentNode contentNode = context.getCurrentContentNode();
        // A condition that collected no filter conditions is dropped and never attached to the
        // parent. Filter conditions come from nested outcomes-metadata elements, which close
        // before this one.
        if (contentNode.getAttribute(AttributeKey.FILTER_CONDITIONS) != null) {
            ContentNode parent = context.getPreviousContentNode();
            // The node is appended to an array, so several conditions under one parent accumulate.
            context.addToAttributeArray(parent, AttributeKey.OBJECTS_CONDITION, contentNode);
        }
    }

    /**
     * Create a new content node for the condition.
     * @param element The XML element representing the <objectsCondition>
     * @param context The context which holds state information about the XML document's parsing
     * @param logger Logs any errors that occur when processing the element
     */
    @Override
    public void open(
            Element element,
            QTIParserContext context,
            Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // The node is unnamed and has no attributes until its children close.
        context.makeContentNode(NodeType.OBJECTS_CONDITION);
    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {

    }
}
