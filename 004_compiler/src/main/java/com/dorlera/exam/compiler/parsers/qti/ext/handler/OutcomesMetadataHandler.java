package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.util.ElementUtil;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * <code>OutcomesMetadataHandler</code> handles the parsing of an outcomes metadata element,
 * used to store a filter condition on its parent.
 *
 */
final class OutcomesMetadataHandler extends BaseQTIHandler {

    OutcomesMetadataHandler() {
        super(NodeType.OUTCOMES_METADATA, QTIElement.OUTCOMES_METADATA.toString());
    }

    /**
     * Store the PCData as the metadata value and add the content node
     * to its parent's filter conditions.
     *
     * @param element The XML element representing the outcomes metadata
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

        // The PCData gives the metadata value to compare against.
        String value = element.getPCData().trim();
        // Set on the current node, which is the one created in open.
        context.setAttribute(AttributeKey.METADATA_VALUE, value);

        ContentNode contentNode = context.getCurrentContentNode();
        ContentNode parent = context.getPreviousContentNode();
        // Appending to the parent's FILTER_CONDITIONS is what makes an enclosing objectsCondition
        // keep its node.
        context.addToAttributeArray(parent, AttributeKey.FILTER_CONDITIONS, contentNode);
    }

    @Override
    public void open(
            Element element,
            QTIParserContext context,
            Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        ContentNode contentNode = context.makeContentNode(NodeType.OUTCOMES_METADATA);
        Map<String, String> attributes = element.getAttributes();
        // The XML names are mapped to attribute keys before copying, for example mdName="grade"
        // becomes METADATA_KEY=grade. Attributes that are not renamed are copied under their
        // original names.
        ElementUtil.renameKey("mdName", AttributeKey.METADATA_KEY, attributes);
        ElementUtil.renameKey("mdOperator", AttributeKey.OPERATOR, attributes);
        context.setAttributes(contentNode, attributes);
    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {

        documentation.setDefault("mdName", "null", null);
        documentation.setDefault("mdOperator", "null", null);

    }
}
