/*
 * Handles map_output elements, which give an alias to a declared outcome variable. The varname
 * attribute names the variable and the trimmed text is the alias. On close both are required. The
 * variable is then looked up among the OUTCOME_VARIABLES array of the current content node, which
 * is the enclosing node because open creates none. When it is found, VARIABLE_ALIAS is set on it
 * and the array is stored back with overwriteAttribute. An unknown variable is logged as an error.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;

/**
 * The <code>MapOutputHandler</code> is responsible for
 * processing the map_output elements and setting the
 * <code>AttributeKey.VARIABLE_ALIAS</code> on the matching
 * outcome variable node.
 */
final class MapOutputHandler extends BaseQTIHandler
{
    /**
     * Initializes this handler.
     */
    MapOutputHandler()
    {
        super( QTIElement.MAP_OUTPUT.toString() );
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
        String varName = element.getAttributeValue( "varname" );
        // Trimming means an alias made only of whitespace counts as empty and is rejected below.
        String varAlias = element.getPCData().trim();

        // NULL/blank cases.
        if( StringUtil.isEmpty( varName ) )
            logger.error( "varname attribute is not defined or is empty." );

        // Both checks run before the combined return, so an element missing both varname and text
        // logs two errors.
        if( StringUtil.isEmpty( varAlias ) )
            logger.error( "The '" + element.getQualifiedName() + "' element is empty." );

        if( StringUtil.isEmpty( varName ) || StringUtil.isEmpty( varAlias ) )
            return;

        ContentNode contentNode = context.getCurrentContentNode();
        // This is null when no variables are declared; getVariable treats that as no match.
        ContentNode[] variables = (ContentNode[])contentNode.getAttribute( AttributeKey.OUTCOME_VARIABLES );
        ContentNode variableNode = getVariable( varName, variables );

        if( variableNode == null )
        {
            logger.error( "invalid map_output, variable '" + varName + "' is not declared." );
        }
        else
        {
            // The node is an element of the variables array, so setting the alias here changes the
            // array that is written back on the next line.
            context.setAttribute( variableNode, AttributeKey.VARIABLE_ALIAS, varAlias );
            // Re-stores the same array under OUTCOME_VARIABLES on the current node after the alias
            // change.
            context.overwriteAttribute( AttributeKey.OUTCOME_VARIABLES, variables );
        }
    }

    /**
     * Search for the variables from the nodes.
     *
     * @param variableName The variable to search for.
     * @param variables    The variables to search through.
     * @return The matching ContentNode.
     */
    private static ContentNode getVariable( final String variableName, final ContentNode[] variables )
    {
        // A null or empty array returns null at once, which close reports as an undeclared
        // variable.
        if( variables != null && variables.length > 0 )
        {
            for( final ContentNode variable : variables )
            {
                // Variables without a name give null, which equalsIgnoreCase never matches, so
                // they are skipped.
                final String name = (String)variable.getAttribute( AttributeKey.VARIABLE_NAME );

                // Matching ignores case and the first match wins. For example, varname "score"
                // finds a variable named "SCORE".
                if( variableName.equalsIgnoreCase( name ) )
                    return variable;
            }
        }

        return null;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void open( Element element, QTIParserContext context, Logger logger )
    {
        // Only checks its arguments. No node is pushed, so close still sees the enclosing node as
        // current.
        Validator.notNull( "element", element );
        Validator.notNull( "context", context );
        Validator.notNull( "logger", logger );
    }

    /**
     * This method is intentionally left blank.
     *
     * @inheritDoc
     */
    @Override
    protected void updateDocumentation( final QTIDocumentation documentation )
    {
    }
}
