package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * The <code>LogicalOperatorHandler</code> is a specific
 * implementation of a <code>QTIElementHandler</code> that is strategically
 * used when the subject <code>QTIElement</code> represents a logical
 * operatorNode.
 */
final class LogicalOperatorHandler extends BaseQTIHandler
{
    /**
     * Written into each operator node under operatorAttribute to record which operator it is.
     */
    private final String qtiElementType;
    private final NodeType operatorNodeType;
    private final AttributeKey operatorAttribute;
    /**
     * The parent node's attribute array that collects finished operator nodes.
     */
    private final AttributeKey parentAttribute;

    /**
     * Initializes this handler.
     *
     * @param operatorType      The operator type.
     * @param operatorNodeType  The node to be created for this operator.
     * @param operatorAttribute The attribute key in which to place the value of the operatorNode in the operatorNode node.
     * @param parentAttribute   The attribute in which to store this operatorNode.
     * @param elements          The elements handled.
     */
    LogicalOperatorHandler( final String operatorType, final NodeType operatorNodeType,
                            final AttributeKey operatorAttribute, final AttributeKey parentAttribute,
                            final String... elements )
    {
        // The node type is also passed to the base class along with the handled element names.
        super( operatorNodeType, elements );
        this.qtiElementType = operatorType;
        this.operatorNodeType = operatorNodeType;
        this.operatorAttribute = operatorAttribute;
        this.parentAttribute = parentAttribute;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void close( Element element, QTIParserContext context, Logger logger )
    {
        Validator.notNull( "element", element );
        Validator.notNull( "context", context );
        Validator.notNull( "logger", logger );

        ContentNode currentNode = context.getCurrentContentNode();
        ContentNode parentNode = context.getPreviousContentNode();
        // Linking happens on close, after any children have been processed. Each operator is
        // appended, so sibling operators keep their document order.
        context.addToAttributeArray( parentNode, this.parentAttribute, currentNode );
    }

    /**
     * @inheritDoc
     */
    @Override
    public void open( Element element, QTIParserContext context, Logger logger )
    {
        // Validate the arguments.
        Validator.notNull( "element", element );
        Validator.notNull( "context", context );
        Validator.notNull( "logger", logger );

        // Extract the attributes from the element.
        Map<String, String> attributes = element.getAttributes();

        // Create the operatorNode node.
        ContentNode operatorNode = context.makeContentNode( this.operatorNodeType );

        // Add the operator type to the attributes of the operatorNode.
        attributes.put( this.operatorAttribute.toString(), qtiElementType );
        // Because Map.put replaces, an XML attribute with the same name as operatorAttribute is
        // overwritten by the operator type.
        context.setAttributes( operatorNode, attributes );
    }

    /**
     * This method is intentionally left blank.
     *
     * @inheritDoc
     */
    @Override
    protected void updateDocumentation( QTIDocumentation documentation )
    {
    }
}
