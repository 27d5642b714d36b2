/*
 * Resolves objective references entirely in open. No content node is made for the element, so the
 * current content node is still the enclosing element's node, and it receives the reference. close
 * only checks its arguments, and the documentation records linkrefid with a default shown as
 * "null".
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * Examines and processes objective reference elements by adding a reference to the objective
 * named by their linkrefid to the current content node.
 */
final class ObjectiveRefHandler extends BaseQTIHandler
{
    // -----------------------------------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------------------------------

    ObjectiveRefHandler()
    {
        // Only the element name is given, with no node type, which matches that this handler
        // creates no node.
        super(VUEElement.OBJECTIVE_REFERENCE.toString());
    }

    // -----------------------------------------------------------------------------
    // Abstract Method Implementations
    // -----------------------------------------------------------------------------

    @Override
    public void close(Element element, QTIParserContext context, Logger logger)
    {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
    }

    @Override
    public void open(Element element, QTIParserContext context, Logger logger)
    {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        String linkrefid = element.getAttributeValue("linkrefid");
        // A missing or empty linkrefid is logged and skipped, so the element adds nothing to the
        // node.
        if (StringUtil.isEmpty(linkrefid))
        {
            logger.error("An objective reference must have a linkrefid attribute.");
        }
        else
        {
            ContentNode parent = context.getCurrentContentNode();
            // Only the id and the target type OBJECTIVE are passed; the objective node itself is
            // not looked up here.
            context.addReference(parent, AttributeKey.OBJECTIVE_REFERENCES, NodeType.OBJECTIVE, linkrefid);
        }
    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation)
    {
        documentation.setDefault("linkrefid", "null", null);
    }
}
