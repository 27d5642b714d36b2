package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

/**
 * A convenience class that writes the PCData contained within an element to an attribute whose 
 * name is determined by the value of an attribute found within the element. Example:<pre><code>
 * 
 *      &lt;output pname="status">AUTH_SUCCEEDED&lt;output/>; </code></pre>
 *      
 * which causes an exam's "status" attribute to be set to "AUTH_SUCCEEDED".
 */
final class PCDataAttributeMapHandler extends BaseQTIHandler
{
    // -----------------------------------------------------------------------------------
    // Instance Variables
    // -----------------------------------------------------------------------------------

    private final String attributeName;

    // -----------------------------------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------------------------------

    /**
     * Creates a handler for the named elements that looks for the value of the attribute
     * named attributeName that it will use to determine the name of the attribute it should
     * map to the PCData contained in the element.
     * 
     * @param attributeName name of the attribute holding the target attribute name
     * @param elements      the elements which this handler will handle
     */
    PCDataAttributeMapHandler(String attributeName, String... elements)
    {
        super(elements);

        // Only attributeName is checked here. The element names go straight to the base class.
        Validator.notNull("attributeName", attributeName);

        this.attributeName = attributeName;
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

        String pName = element.getAttributeValue(attributeName);
        // Surrounding whitespace is trimmed, so " 42 " is stored as "42" and whitespace-only text
        // counts as empty.
        String pcData = element.getPCData().trim();

        // The name is checked first, so an element that has neither a name nor data logs only this
        // error.
        if (StringUtil.isEmpty(pName))
        {
            logger.error(attributeName + " attribute is not specified or has an empty value");
        }
        else if (StringUtil.isEmpty(pcData))
        {
            logger.error(element.getQualifiedName() + " element contains no data, unable to set the '" + pName + "' attribute.");
        }
        else
        {
            // Set on the current content node. open makes no node, so that node belongs to the
            // enclosing element.
            context.setAttribute(pName, pcData);
        }
    }

    @Override
    public void open(Element element, QTIParserContext context, Logger logger)
    {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation)
    {
        // The target attribute name is only known per element, so no concrete default can be
        // documented.
        documentation.setPCDataDefault("determined by the value of the " + attributeName + " attribute", 
                                       "--unable to determine default value--");
    }

}
