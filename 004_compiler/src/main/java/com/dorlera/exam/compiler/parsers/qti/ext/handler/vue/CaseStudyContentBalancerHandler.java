/*
 * Builds a case-study content balancer node from a content-balancer element whose name attribute
 * is case_study, and hands that node to the enclosing node as its parameter value. open creates
 * the node through the context. close expects that node to be the current content node and the
 * enclosing node to be the previous one, so no other node may be left open between the two calls.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.qti.ext.validator.SequenceParameterNodeValidator;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

final class CaseStudyContentBalancerHandler extends BaseQTIHandler {
    /**
     * Constructor.
     */
    CaseStudyContentBalancerHandler() {
        super(NodeType.CASE_STUDY_CONTENT_BALANCER, VUEElement.CONTENT_BALANCER.toString());
    }

    @Override
    public boolean canHandle(final Element element) {
        // Both tests must pass, and equalsIgnoreCase makes Case_Study and CASE_STUDY match as
        // well. A content-balancer element with another name, or with no name, gives false here,
        // because equalsIgnoreCase returns false for null.
        return super.canHandle(element)
                && "case_study".equalsIgnoreCase(element.getAttributeValue("name"));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close(final Element element, final QTIParserContext context, final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // Set the balancer into the PARAMETER_VALUE attribute of the parent node
        final ContentNode balancer = context.getCurrentContentNode();
        final ContentNode parent = context.getPreviousContentNode();
        // The balancer node itself, not a copy of its attributes, becomes the parent's
        // PARAMETER_VALUE, replacing any value set there before.
        context.setAttribute(parent, SequenceParameterNodeValidator.PARAMETER_VALUE, balancer);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void open(final Element element, final QTIParserContext context, final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        context.makeContentNode(NodeType.CASE_STUDY_CONTENT_BALANCER);
    }

    @Override
    protected void updateDocumentation(final QTIDocumentation documentation) {
        // Records the name=case_study condition that canHandle enforces, so the generated
        // documentation shows when this handler applies.
        documentation.addCondition("name=case_study");
        documentation.setDefault("name", "null", null);
    }
}
