package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.validator.ProcessingParameterNodeValidator;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.util.CaseInsensitiveMap;

/**
 * The PSN extension to the QTI XML specification defines a processing_param tag.  There is a
 * template for lists, this implementation handles this type of template.
 */
final class ListProcessingParameterHandler extends BaseQTIHandler
{

    /**
     * Registered once when the class loads; open() creates every list parameter node with this
     * type, so its validator checks each one.
     */
    public static final NodeType NODE_TYPE = NodeType.addNodeType( "list_processing_parameter",
                                                                   "List Processing Parameter",
                                                                   new ProcessingParameterNodeValidator() );
    /**
     * Maps a qualified element name to where close() sends the values. TRUE appends them to the
     * previous content node; FALSE sets them as one collection on that node's evaluation
     * parameters.
     */
    private static final Map<String, Boolean> NODE_SETTING = new CaseInsensitiveMap();

    static
    {
        NODE_SETTING.put( "pearsonvue:experimental_content_parameter", Boolean.TRUE );
        NODE_SETTING.put( QTIElement.PROCESSING_PARAMETER.toString(), Boolean.FALSE );
    }

    private final List<String> pNames;
    private final Constructor<?> valueConstructor;

    /**
     * Initializes this handler.
     *
     * @param element   The name of the element being handled.
     * @param valueType The class that will be used to represent a value.
     * @param pNames    A list of parameter names this handler will handle.
     */
    ListProcessingParameterHandler( final String element, Class<?> valueType, final String... pNames )
    {
        super( element );
        Validator.notNull( "valueType", valueType );
        Validator.notNull( "pNames", pNames );
        Validator.notEmpty( "pNames", pNames );

        try
        {
            // valueType must have a public constructor taking a single String, because each list
            // entry is converted through it. Without one, construction fails here rather than
            // during parsing.
            this.valueConstructor = valueType.getConstructor( String.class );
        }
        catch( NoSuchMethodException ex )
        {
            throw new RuntimeException( ex );
        }

        // Matching in canHandle() uses List.contains, so it is exact and case-sensitive.
        this.pNames = Arrays.asList( pNames );
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean canHandle( Element element )
    {
        Validator.notNull( "element", element );
        String pName = element.getAttributeValue( "pname" );
        // The pname must equal one of the configured names exactly. For example, "Foo" does not
        // match a configured "foo".
        return super.canHandle( element ) && this.pNames.contains( pName );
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
        String pName = element.getAttributeValue( "pname" );

        // Check to see if the PCData contains anything other than whitespace.
        if( ! StringUtil.isEmpty( element.getPCData() ) )
            logger.error( "Expected PCData to be empty." );

        // Validate the pName attribute, just in case...
        if( StringUtil.isEmpty( pName ) )
        {
            logger.error( "pname attribute is not specified or has an empty value" );
            return;
        }

        // selectorFromString throws NoSuchElementException for an unknown pname; the catch below
        // reports it as a bad attribute key.
        try
        {
            // Build up the attributeKey.
            AttributeKey attributeKey = AttributeKey.selectorFromString( pName );

            // The value list is read from the node created in open(), which is the current content
            // node at close time.
            @SuppressWarnings( "unchecked" )
            List<String> valueList = (List<String>)context.getCurrentContentNode().getAttribute(
                    ProcessingParameterNodeValidator.PARAMETER_VALUE );

            if( valueList == null )
            {
                logger.error( element.getQualifiedName() + " element value is null, parameter cannot be set.." );
                return;
            }

            // Build up a values collection from the value list and check for errors in the process...
            Collection<Object> values = new ArrayList<Object>( valueList.size() );

            // A value that cannot be converted is logged and dropped, and the rest are still
            // applied. With Integer values, ["1", "x", "3"] yields [1, 3] and one error.
            for( String value : valueList )
            {
                try
                {
                    Object newValue = this.valueConstructor.newInstance( value );
                    values.add( newValue );
                }
                catch( Exception ignore )
                {
                    logger.error( "Unable to create an " + this.valueConstructor.getName() + " value type using \"" +
                                  value + "\"." );
                }
            }

            // Search the map of options for the setting for the content node.
            if( NODE_SETTING.get( element.getQualifiedName() ) )
            {
                // If the content node parameter was set to true, then apply it to the
                // previous content node.
                ContentNode parent = context.getPreviousContentNode();

                // Each value is appended separately, so repeated parameters keep adding to the
                // same attribute array.
                for( Object value : values )
                    context.addToAttributeArray( parent, attributeKey, value );
            }
            else
            {
                // Otherwise, apply it to the evaluation parameters.
                ContentNode parentParamters =
                        (ContentNode)context.getPreviousContentNode().getAttribute( AttributeKey.EVALUATION_PARAMETERS );
                // The whole collection is set at once, even when it is empty because every
                // conversion failed.
                context.setAttribute( parentParamters, attributeKey, values );
            }
        }
        catch( NoSuchElementException ignored )
        {
            logger.error( "No such attribute key: " + pName );
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void open( Element element, QTIParserContext context, Logger logger )
    {
        Validator.notNull( "element", element );
        Validator.notNull( "context", context );
        Validator.notNull( "logger", logger );
        context.makeContentNode( NODE_TYPE );
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void updateDocumentation( QTIDocumentation documentation )
    {
        // One documentation condition is added per accepted pname.
        documentation.setDefault( "pname", "null", null );
        for( String name : this.pNames )
            documentation.addCondition( "pname=" + name );
    }
}
