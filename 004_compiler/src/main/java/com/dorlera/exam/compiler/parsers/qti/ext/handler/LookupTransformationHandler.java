/*
 * Handles processing_parameter elements whose pname is "lookuptransformation", ignoring case, and
 * turns their text into a LookupTransformation. Nothing happens on open, so no content node is
 * pushed. On close the current content node is therefore the enclosing node. Its
 * EVALUATION_PARAMETERS node receives the parsed value under LOOKUP_TRANSFORMATION. Empty text and
 * unknown transformation names are logged as errors, and nothing is stored for them.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.util.NoSuchElementException;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.LookupTransformation;

/**
 * The PSN extension to the QTI XML specification defines a processing_param tag.  There is a
 * template for lookups, this implementation handles this type of template.
 */
final class LookupTransformationHandler extends BaseQTIHandler
{
    private static final String PARAMETER_NAME = "lookuptransformation";

    /**
     * Initializes this handler.
     */
    LookupTransformationHandler()
    {
        super( QTIElement.PROCESSING_PARAMETER.toString() );
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean canHandle( Element element )
    {
        boolean superResult = super.canHandle( element );
        String parameterName = element.getAttributeValue( "pname" );
        // A missing pname gives null, and equalsIgnoreCase(null) is false, so such elements are
        // left to other handlers.
        return superResult && PARAMETER_NAME.equalsIgnoreCase( parameterName );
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

        String pcData = element.getPCData();

        // Blank or whitespace-only text has nothing to parse, so the method logs and stops before
        // touching the context.
        if( StringUtil.isEmpty( pcData ) )
        {
            logger.error( PARAMETER_NAME + " processing parameter must contain a lookup transformation value." );
            return;
        }

        try
        {
            // Unknown names make selectorFromString throw NoSuchElementException, which the catch
            // below turns into a logged error.
            LookupTransformation transformation = LookupTransformation.selectorFromString( pcData );
            ContentNode contentNode = context.getCurrentContentNode();
            // Because open made no node, getCurrentContentNode is the element's enclosing node,
            // not a parameter node.
            ContentNode paramters = (ContentNode)contentNode.getAttribute( AttributeKey.EVALUATION_PARAMETERS );
            context.setAttribute( paramters, AttributeKey.LOOKUP_TRANSFORMATION, transformation );
        }
        catch( NoSuchElementException ignored )
        {
            logger.error( "Unknown lookup transformation type: " + pcData );
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void open( Element element, QTIParserContext context, Logger logger )
    {
        // Only checks its arguments; this handler deliberately pushes no content node.
        Validator.notNull( "element", element );
        Validator.notNull( "context", context );
        Validator.notNull( "logger", logger );
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void updateDocumentation( final QTIDocumentation documentation )
    {
        // Documents pname as having no default and lists the single pname value this handler
        // accepts.
        documentation.setDefault( "pname", "null", null );
        documentation.addCondition( "pname=" + PARAMETER_NAME );
    }
}
