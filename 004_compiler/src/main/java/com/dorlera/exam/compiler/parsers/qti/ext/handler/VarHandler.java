/*
 * Turns a QTI variable test element into one or more operator nodes, one per NodeType given at
 * construction. All the work happens in close. If more than one type was given, an OR logical
 * operator node is created first and added to the previous node's OPERATORS. Each type then gets a
 * node carrying the element's attributes (respident renamed to RESPONSE_NAME) and, for most
 * elements, its character data as VALUE. Each operand is added to the OPERATORS array of the
 * context's current node.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.util.ElementUtil;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.BooleanOperation;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

final class VarHandler extends BaseQTIHandler {

    /**
     * Fixed at construction; its size decides whether close wraps the operands in an OR node.
     */
    private final Collection<NodeType> nodeTypes;

    VarHandler (final String element,
                final NodeType ... nodeTypes) {
        
        super (element);
        // Copied into a list; an empty varargs call gives an empty list, and close then adds
        // nothing.
        this.nodeTypes = new ArrayList<NodeType> (Arrays.asList (nodeTypes));
        
    }

    public void close (final Element element,
                       final QTIParserContext context,
                       final Logger logger) {
        
        Validator.notNull ("element", element);
        Validator.notNull ("context", context);
        Validator.notNull ("logger", logger);
        
        // For example, two node types produce one OR node plus two operand nodes; a single type
        // produces only its operand node.
        if (this.nodeTypes.size () > 1) {
            
            final ContentNode logicalOperator = context.makeContentNode (NodeType.LOGICAL_OPERATOR, null);
            
            context.setAttribute (logicalOperator, AttributeKey.BOOLEAN_OPERATION, BooleanOperation.OR);
            // The OR node goes into the OPERATORS array of the context's previous node.
            context.addToAttributeArray (context.getPreviousContentNode (), AttributeKey.OPERATORS,
                                         logicalOperator);
            
        }
        
        for (final NodeType nodeType: this.nodeTypes) {
            
            final ContentNode operatorNode = new ContentNode (nodeType, null);
            // Read again for each node type, so every operand node gets the element's attributes.
            final Map<String, String> attributes = element.getAttributes ();
            
            ElementUtil.renameKey ("respident", AttributeKey.RESPONSE_NAME, attributes);
            
            context.setAttributes (operatorNode, attributes);
            
            // The three element kinds tested here are matched ignoring case and get no VALUE
            // attribute; all other elements store their character data.
            if (!(element.getQualifiedName ().equalsIgnoreCase
                    (QTIElement.UNANSWERED.toString ())) &&
                !(element.getQualifiedName ().equalsIgnoreCase
                    (QTIElement.CHEATING_OCCURRED.toString ())) &&
                !(element.getQualifiedName ().equalsIgnoreCase
                    (QTIElement.RESPONSE_LOCKED.toString ()))) {
                
                final String pcData = element.getPCData (false);
                context.setAttribute (operatorNode, AttributeKey.VALUE, pcData);
                
            }
            
            // Attached to the context's current node, which the makeContentNode call above may
            // have changed when there is more than one type.
            context.addToAttributeArray (context.getCurrentContentNode (), AttributeKey.OPERATORS,
                                         operatorNode);
       
        }
        
    }

    public void open (final Element element,
                      final QTIParserContext context,
                      final Logger logger) {
        
        Validator.notNull ("element", element);
        Validator.notNull ("context", context);
        Validator.notNull ("logger", logger);

    }

    @Override
    protected void updateDocumentation (final QTIDocumentation documentation) {
        
        for (final NodeType nodeType: this.nodeTypes) {
            documentation.addNodeType (nodeType);
        }
        
        // Only respident gets a documented default, taken from RESPONSE_NAME with no comment.
        documentation.setDefault ("respident",
                String.valueOf (AttributeKey.RESPONSE_NAME.getDefault ()),
                null);
        
    }

}
