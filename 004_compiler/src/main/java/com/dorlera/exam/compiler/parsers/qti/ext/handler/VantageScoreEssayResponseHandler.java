/*
 * Handles vantage:scoreEssayResponse inside a response condition. open checks that the enclosing
 * condition is evaluated when delivery completes, creates a VANTAGE_EVALUATION node and copies the
 * element's attributes onto it, with respident renamed to RESPONSE_NAME. close takes the context's
 * current node as the action and the previous node as the condition, and adds the action to the
 * condition's RESPONSE_ACTIONS. Documentation marks respident, varname and promptCode as required
 * by the DTD.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTICommentEnum;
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

final class VantageScoreEssayResponseHandler extends BaseQTIHandler {

    VantageScoreEssayResponseHandler () {
        super (NodeType.VANTAGE_EVALUATION, QTIElement.VANTAGE_SCORE_ESSAY_RESPONSE.toString ());
    }

    @Override
    public void close (final Element element,
                         final QTIParserContext context,
                         final Logger logger) {
        
        Validator.notNull ("element", element);
        Validator.notNull ("context", context);
        Validator.notNull ("logger", logger);
        final ContentNode action = context.getCurrentContentNode ();
        // Paired with the current node, this relies on the evaluation node sitting directly above
        // the enclosing condition in the context.
        final ContentNode condition = context.getPreviousContentNode ();
        context.addToAttributeArray (condition, AttributeKey.RESPONSE_ACTIONS, action);
        
    }

    @Override
    public void open (final Element element,
                         final QTIParserContext context,
                         final Logger logger) {

        Validator.notNull ("element", element);
        Validator.notNull ("context", context);
        Validator.notNull ("logger", logger);

        final ContentNode responseCondition = context.getCurrentContentNode ();

        // Comparing with the literal first also covers a missing attribute, which fails the check
        // rather than throwing; a failure is logged and processing continues.
        if (!("deliveryComplete".equals (responseCondition.getAttribute (AttributeKey.EVALUATED_WHEN)))) {
            logger.error ("An \"evaluatedWhen\" attribute of \"deliveryComplete\" must be specified for the respcondition containing \"vantage:scoreEssayResponse\"");
        }

        context.makeContentNode (NodeType.VANTAGE_EVALUATION, null);

        final Map<String, String> attributes = element.getAttributes ();
        ElementUtil.renameKey ("respident", AttributeKey.RESPONSE_NAME, attributes);
        // Uses the single-argument form, so the attributes go to whichever node the context now
        // treats as current.
        context.setAttributes (attributes);

    }

    @Override
    protected void updateDocumentation (final QTIDocumentation documentation) {

        // Each default is the AttributeKey's default rendered with String.valueOf, so a null
        // default appears as "null".
        documentation.setDefault ("respident",
                String.valueOf (AttributeKey.RESPONSE_NAME.getDefault ()),
                QTICommentEnum.DTD_REQUIRED.getComment ());

        documentation.setDefault ("varname",
                String.valueOf (AttributeKey.VARIABLE_NAME.getDefault ()),
                QTICommentEnum.DTD_REQUIRED.getComment ());

        documentation.setDefault ("promptCode",
                String.valueOf (AttributeKey.PROMPT_CODE.getDefault ()),
                QTICommentEnum.DTD_REQUIRED.getComment ());

    }

}
