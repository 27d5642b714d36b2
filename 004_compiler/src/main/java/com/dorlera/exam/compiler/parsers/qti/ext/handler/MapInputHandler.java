package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

/**
 * The <code>MapInputHandler</code> is responsible for
 * processing the map_input elements and storing the variable name
 * together with the element's attributes on the enclosing content node.
 */
final class MapInputHandler extends BaseQTIHandler
{
    /**
     * Initializes this handler.
     */
    MapInputHandler()
    {
        super( QTIElement.MAP_INPUT.toString() );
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

        // Get the variable name and aggregate to the attributes.
        String variableName = element.getPCData().trim();
        Map<String, String> attributes = element.getAttributes();
        // The trimmed character data becomes the variable name, replacing any XML attribute of the
        // same name.
        attributes.put( AttributeKey.VARIABLE_NAME.toString(), variableName );

        // Update the evaluation node with all attributes.
        ContentNode evaluation = context.getPreviousContentNode();
        // All attributes, including the variable name, go to the previous content node, not the
        // current one.
        context.setAttributes( evaluation, attributes );
    }

    /**
     * @inheritDoc
     */
    @Override
    public void open( Element element, QTIParserContext context, Logger logger )
    {
        Validator.notNull( "element", element );
        Validator.notNull( "context", context );
        // Nothing is created on open, so the content node stack is left as it was.
        Validator.notNull( "logger", logger );
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void updateDocumentation( QTIDocumentation documentation )
    {
    }

}
