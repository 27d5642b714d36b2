package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.util.Map;
import java.util.NoSuchElementException;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * <p>
 * The main purpose of this class is to take an element name like defparam and retrieve
 * the text content of the element that should be added to the map.
 * </p>
 * <p>
 *     The main assumption is that the definitions element should be in the attribute key map
 *     of the NodeType specified
 * </p>
 */
public class GenericParameterHandler extends BaseQTIHandler
{
    private final NodeType nodeType;
    private final AttributeKey attributeKey;
    private final String keyName;
    private String keyValue;


    /**
     * element is the element name handled. pKeyName names the attribute whose value becomes the
     * map key. nodeType picks the enclosing node whose attributeKey holds the map. Everything but
     * element is checked here, so bad configuration fails at construction.
     */
    GenericParameterHandler(String element, String pKeyName, NodeType nodeType, AttributeKey attributeKey)
    {
        super(element);
        Validator.notEmpty("keyName", pKeyName);
        Validator.notNull("nodeType", nodeType);
        Validator.notNull("attributeKey", attributeKey);

        this.nodeType = nodeType;
        this.attributeKey = attributeKey;
        this.keyName = pKeyName;
    }

    /**
     *
     * @param pElement      The element we are processing
     * @param pContext      Setup by one of the 'previous' handles to know if we are processing the correct parameter
     * @param pLogger   Output a message if we can not process correctly
     */
    public void close(Element pElement, QTIParserContext pContext, Logger pLogger)
    {
        Validator.notNull("element", pElement);
        Validator.notNull("context", pContext);
        Validator.notNull("logger", pLogger);

        // Stores the element's trimmed text under the key read on open. For example, with keyName
        // "name", an element name="width" with text " 10 " puts width -> "10". Lookup failures
        // become logged errors instead of stopping compilation.
        try {
            // Get the nearest enclosing content node of nodeType
            ContentNode node = pContext.getPreviousContentNode(nodeType);
            // This IllegalArgumentException and the next one are caught below, and only their
            // message is logged.
            if (node == null)
                throw new IllegalArgumentException("Can not find " + nodeType.getLabel() + ".  Check the spring file for the QTI parser.");
            // get the map
            Map<String, String> parameters = (Map<String, String>)node.getAttribute(attributeKey);
            if (parameters == null)
                throw new IllegalArgumentException(
                        "AttributeKey " + attributeKey.getLabel() + " is not a valid attribute of " + nodeType.getLabel() +
                        ".  Check the spring file for the QTI parser.");
                                          // get the element's text value
             String parameterValue = pElement.getPCData().trim();
             parameters.put(keyValue, parameterValue);
        } catch (NoSuchElementException ignore) {
            pLogger.error("Invalid NodeType selector " + nodeType.getLabel() + ", and/or AttributeKey selector "  +
                          attributeKey.getLabel() + ". Check the spring file for the QTI parser.");
        } catch (ClassCastException ignore) {
            pLogger.error("AttributeKey " + attributeKey.getLabel() +
                          " is expected to be of type Map<String,String>.  Check the spring file for the QTI parser.");
        }
        catch (IllegalArgumentException iae) {
            pLogger.error(iae.getMessage());
        }
    }

    public void open(Element pElement, QTIParserContext pContext, Logger pLogger)
    {
        Validator.notNull("element", pElement);
        Validator.notNull("context", pContext);
        Validator.notNull("logger", pLogger);
        // run through the attributes to get the key
        Map<String, String> attributes = pElement.getAttributes();
        // Takes the key attribute out of the element's attribute map and keeps its value in
        // keyValue for close. A missing or empty value is logged but parsing carries on.
        keyValue = attributes.remove(keyName);
        if (StringUtil.isEmpty(keyValue))
            pLogger.error(keyName + " is not an attribute specified on the current element.");
    }
    /**
     * @see com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler#updateDocumentation(com.dorlera.exam.compiler.parsers.qti.QTIDocumentation)
     */
    protected void updateDocumentation(QTIDocumentation pDoc) {
        // Documentation defaults for the four constructor settings.
        pDoc.setDefault("element", "null", null);
        pDoc.setDefault("keyName", "null", null);
        pDoc.setDefault("nodeType", "null", null);
        pDoc.setDefault("attributeKey", "null", null);
    }
}
