/*
 * Turns a max response element into a cheating algorithm node that is attached to the enclosing
 * node. open makes a MAX_RESPONSE_CHEATING_ALGORITHM node and copies the element's attributes,
 * renaming ident to label. close appends the current node to the previous node's
 * CHEATING_ALGORITHMS array, which is the same array the pattern response handler fills.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.qti.util.ElementUtil;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

public class MaxResponseHandler extends BaseQTIHandler
{
    MaxResponseHandler()
    {
        super(NodeType.MAX_RESPONSE_CHEATING_ALGORITHM, VUEElement.MAX_RESPONSE.toString());
    }

    @Override
    public void close(Element element, QTIParserContext context, Logger logger)
    {

        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        ContentNode videoItemNode = context.getPreviousContentNode();

        // The node is appended rather than set, so several algorithms can sit on one node, for
        // example a max response and a pattern response together.
        context.addToAttributeArray(videoItemNode, AttributeKey.CHEATING_ALGORITHMS, context.getCurrentContentNode());

    }

    @Override
    public void open(Element element, QTIParserContext context, Logger logger)
    {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        context.makeContentNode(NodeType.MAX_RESPONSE_CHEATING_ALGORITHM);

        Map<String, String> attribs = element.getAttributes();
        // After the rename, an element with ident="A" is stored with label="A".
        ElementUtil.renameKey("ident", "label", attribs);

        context.setAttributes(attribs);

    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation)
    {
    }

}
