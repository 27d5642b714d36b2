package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.qti.ext.validator.AcceptEverythingValidator;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.CompositeNodeValidator;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.HasNoChildrenNodeValidator;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.NodeValidator;

/**
 * Examines and processes parameter elements by making a content node for each parameter and
 * adding the parameter as an attribute to the parent content node. The value is either the
 * PCData of the element or, when the element has none, an evaluated parameter value.
 */
final class ParameterHandler extends BaseQTIHandler
{
    // -----------------------------------------------------------------------------------
    // Constants
    // -----------------------------------------------------------------------------------

    static final AttributeKey PARAMETER_ATTRIBUTE = 
        AttributeKey.addAttributeKey(-132762586, "parameter_attribute_key", "parameter", Object.class, null);           
    
    /**
     * Each parameter gets a node of this type. It accepts any attributes but must have no
     * children.
     */
    static final NodeType NODE_TYPE =
        NodeType.addNodeType("parameter_handler",
                             "Pearson VUE Parameter Handler",
                             new CompositeNodeValidator(new NodeValidator[]{new AcceptEverythingValidator(),
                                                                            new HasNoChildrenNodeValidator()}));

    // -----------------------------------------------------------------------------------
    // Instance Variables
    // -----------------------------------------------------------------------------------

    private final Map<String, String> pNameToAttribute;

    // -----------------------------------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------------------------------

    /**
     * Constructs this handler.
     * 
     * @param pNameToAttribute Maps parameter names to the attribute names they are set as. A
     *                         parameter name not found in the map is used as the attribute
     *                         name itself.
     *                         
     * @param elements         The elements which this handler will handle.
     */
    ParameterHandler(Map<String, String> pNameToAttribute, String... elements)
    {
        super(elements);
        // Copied, so later changes to the caller's map do not affect this handler. A null map
        // throws NullPointerException here.
        this.pNameToAttribute = new HashMap<String, String>(pNameToAttribute);
    }

    // -----------------------------------------------------------------------------------
    // Abstract Method Implementations
    // -----------------------------------------------------------------------------------

    /**
     * Adds an attribute to the (parent) content node after the parameter element has been
     * parsed.
     */
    @Override
    public void close(Element element, QTIParserContext context, Logger logger)
    {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        String pName = element.getAttributeValue("pname");
        // A pname not in the map is used as it is. A pname mapped to null or "" ends in the
        // empty-name error below.
        if (pNameToAttribute.containsKey(pName))
        {
            pName = pNameToAttribute.get(pName);
        }

        if (StringUtil.isEmpty(pName))
        {
            logger.error("pname attribute is not specified or has an empty value");
        }
        else
        {
            // The current node is this parameter's own node from open, so the value goes to the
            // previous, enclosing node.
            ContentNode parent = context.getPreviousContentNode();
            String pcData = element.getPCData();
            // Without PCData, the value must already be on this parameter's node under
            // PARAMETER_ATTRIBUTE by the time it closes.
            if (StringUtil.isEmpty(pcData)) 
            {
                // there is no data within the element, we assume this is an evaluated attribute
                try 
                {                 
                    // The name must match a known attribute key. An unknown name throws
                    // NoSuchElementException, which is logged as an invalid parameter name.
                    AttributeKey key = AttributeKey.selectorFromString(pName);
                    ContentNode parameterNode = context.getCurrentContentNode();
                    Object parameterValue = parameterNode.getAttribute(PARAMETER_ATTRIBUTE);

                    if (parameterValue == null)
                    {
                        logger.error(pName + " parameter value is not set");
                    }
                    else 
                    {
                        context.setAttribute(parent, key, parameterValue);
                    }                    
                }
                catch (NoSuchElementException exception) 
                {
                    logger.error(pName + " is not a valid parameter name");
                }
            }
            else 
            {
                // PCData values are set as strings under the plain name, without being checked
                // against known attribute keys.
                context.setAttribute(parent, pName, pcData);
            }
        }
    }

    /**
     * Makes a content node for the given &lt;parameter&gt; element and stores it as the current.
     */
    @Override
    public void open(Element element, QTIParserContext context, Logger logger)
    {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // Made in open, so content nested in the element can store a value on this node before
        // close reads it.
        context.makeContentNode(NODE_TYPE);
    }
    
    @Override
    protected void updateDocumentation(QTIDocumentation documentation)
    {
        documentation.setDefault("pname", "null", null);
    }
}
