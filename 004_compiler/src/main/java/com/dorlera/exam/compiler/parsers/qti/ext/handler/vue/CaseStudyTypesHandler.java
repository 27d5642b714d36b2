/*
 * Acts as the container for case-study type elements. open makes a node of a type registered in
 * this class. Child type elements then append their nodes to its CASE_STUDY_TYPES array. close
 * copies that array to the enclosing node's parameter attribute.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.qti.ext.validator.AcceptEverythingValidator;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

final class CaseStudyTypesHandler extends BaseQTIHandler {
    /**
     * Registered once, when the class loads, under the name case_study_types with a validator that
     * accepts any content.
     */
    final static NodeType NODE_TYPE = NodeType.addNodeType("case_study_types", "Pearson VUE Case Study Types", new AcceptEverythingValidator());

    /**
     * Constructor.
     */
    CaseStudyTypesHandler() {
        // Unlike the other handlers, only the element name is passed to the base class; the node
        // type is given later to makeContentNode.
        super(VUEElement.CASE_STUDY_TYPES.toString());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close(final Element element, final QTIParserContext context, final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        final ContentNode current = context.getCurrentContentNode();
        final ContentNode parent = context.getPreviousContentNode();
        final Object caseStudyTypes = current.getAttribute(AttributeKey.CASE_STUDY_TYPES);

        // A container with no type children leaves CASE_STUDY_TYPES null. An error is logged, and
        // the parent's parameter is left untouched.
        if (caseStudyTypes == null) {
            logger.error("Case study types not set");
        } else {
            // The array object is placed on the parent as it is, so the parent's parameter holds
            // the same list the children filled.
            context.setAttribute(parent, ParameterHandler.PARAMETER_ATTRIBUTE, caseStudyTypes);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void open(final Element element, final QTIParserContext context, final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        context.makeContentNode(NODE_TYPE);
    }

    @Override
    protected void updateDocumentation(final QTIDocumentation documentation) {
    }
}
