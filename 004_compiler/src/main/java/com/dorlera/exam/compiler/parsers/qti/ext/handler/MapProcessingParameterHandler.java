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
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * The PSN extension to the QTI XML specification defines a processing_parameter node.  There is a
 * template for maps of data in which the keys are names and the values are data.  This implementation handles
 * this type of parameter.
 */
public final class MapProcessingParameterHandler extends BaseQTIHandler
{
    /**
     * Registered once when the class loads; open() creates every map parameter node with this
     * type.
     */
    public static final NodeType NODE_TYPE = NodeType.addNodeType( "map_processing_parameter",
                                                                   "Map Processing Parameter",
                                                                   new ProcessingParameterNodeValidator() );
    private final List<String> pNames;
    /**
     * Both types must have a public constructor taking a single String. Keys and values are built
     * through them in close(), and a missing one fails construction here.
     */
    private final Constructor<?> keyConstructor, valueConstructor;

    /**
     * Initializes this handler.
     *
     * @param keyType   The class that will be used to represent a key.
     * @param valueType The class that will be used to represent a value.
     * @param pNames    A list of parameter names this handler will handle.
     */
    MapProcessingParameterHandler( Class<?> keyType, Class<?> valueType, final String... pNames )
    {
        super( QTIElement.PROCESSING_PARAMETER.toString() );

        try
        {
            this.keyConstructor = keyType.getConstructor( String.class );
            this.valueConstructor = valueType.getConstructor( String.class );
        }
        catch( NoSuchMethodException ex )
        {
            throw new RuntimeException( ex );
        }

        // canHandle() matches pnames exactly and case-sensitively; with no names given, this
        // handler matches nothing.
        this.pNames = Arrays.asList( pNames );
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean canHandle( final Element element )
    {
        String pName = element.getAttributeValue( "pname" );
        return super.canHandle( element ) && this.pNames.contains( pName ) ;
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
        String pName   = element.getAttributeValue( "pname" ),
               pcData  = element.getPCData();

        // Check to see if the PCData contains anything other than whitespace.
        if( ! StringUtil.isEmpty( pcData ) )
        {
            // Unexpected character data is only logged; the map is still built from the child
            // entries.
            logger.error( "Expected PCData to be empty, found " + pcData );
        }

        // Validate the pName attribute, just in case...
        if( StringUtil.isEmpty( pName ) )
        {
            logger.error( "pname attribute is not specified or has an empty value" );
        }
        else
        {
            try
            {
                // The current node is the one created in open(); the results go to the evaluation
                // parameters of the node before it.
                ContentNode parameterNode = context.getCurrentContentNode(),
                            parent = context.getPreviousContentNode();
                ContentNode parentParameters = (ContentNode)parent.getAttribute( AttributeKey.EVALUATION_PARAMETERS );

                // Build up the attributeKey.
                AttributeKey attributeKey = AttributeKey.selectorFromString( pName ) ;

                @SuppressWarnings( "unchecked" )
                Map<String, String> valueList =
                        (Map<String,String>)parameterNode.getAttribute(
                                                       ProcessingParameterNodeValidator.PARAMETER_VALUE );

                if( valueList == null )
                {
                    logger.error( "processing_parameter element value is null, '" + pName + "' parameter cannot be set." );
                }
                else
                {

                    // Build up a values collection from the value list and check for errors in the process...
                    Map<Object, Object> values = new LinkedHashMap<Object,Object>( valueList.size() );

                    for( Map.Entry<String, String> entry : valueList.entrySet() )
                    {
                        try
                        {
                            Object newKey = this.keyConstructor.newInstance( entry.getKey() ),
                                   newValue = this.valueConstructor.newInstance( entry.getValue() );
                            // If two keys become equal after conversion, the later entry replaces
                            // the earlier one.
                            values.put( newKey, newValue );
                        }
                        catch( Exception ex )
                        {
                            // A failed key or value conversion drops only that entry; the
                            // remaining entries are still stored.
                            logger.error( ex );
                        }
                    }
                    // Stored even when empty, so a parameter whose entries all failed still
                    // appears.
                    context.setAttribute( parentParameters, attributeKey, values );
                }
            }
            catch( NoSuchElementException ignored )
            {
                logger.error( "No such attribute key: " + pName );
            }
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
        documentation.setDefault( "pname", "null", null );

        for( String name : this.pNames )
        {
            documentation.addCondition( "pname=" + name );
        }
    }
}
