package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.SupportFileFactory;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * Handles mat_audio elements, creating an audio page component and, unless embedding is
 * disabled, a support file for the referenced uri.
 */
public final class MatAudioHandler extends BasePageComponentHandler
{
    /**
     * Creates the support file for each embedded audio uri.
     */
    private final SupportFileFactory supportFileFactory;

    /**
     * Initializes this handler with the context in which the element exists.
     *
     * @param strategyName       The strategy name.
     * @param componentAccumulator      The places where the page component should be stored as well.
     * @param supportFileFactory The factory for creating support files.
     */
    public MatAudioHandler( final String strategyName, final PageComponentAccumulator componentAccumulator,
                            final SupportFileFactory supportFileFactory )
    {
        super( strategyName, componentAccumulator, QTIElement.MAT_AUDIO.toString() );
        Validator.notNull( "supportFileFactory", supportFileFactory );
        Validator.notNull( "componentAccumulator", componentAccumulator );
        this.supportFileFactory = supportFileFactory;
    }

    /**
     * @inheritDoc
     */
    @Override
    protected ContentNode makePageComponent( final Element element, final QTIParserContext context,
                                             final Logger logger )
    {
        return context.makeContentNode( NodeType.AUDIO );
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void performClose( final Element element, final QTIParserContext context, final Logger logger )
    {
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void performOpen( final Element element, final QTIParserContext context, final Logger logger )
    {
        Map<String, String> attributes = element.getAttributes();
        // Removed so the flag is not copied onto the audio node with the other attributes.
        String embedURI = attributes.remove( "embedURI" );

        // Embeds when the flag is absent or "true" in any case. Boolean.valueOf treats any other
        // text, such as "yes" or "1", as false.
        if( embedURI == null || Boolean.valueOf( embedURI ) )
        {
            // A fresh node name identifies the support file, and the audio node refers to it by
            // that name.
            String identity = context.createUniqueNodeName();
            this.supportFileFactory.makeSupportFile( identity, attributes.get( "uri" ) );
            context.setAttribute( AttributeKey.SUPPORT_FILE_REFERENCE, identity );
        }

        // The remaining attributes, including uri, are copied onto the audio page component.
        context.setAttributes( attributes );
    }

    /**
     * @inheritDoc
     */
    @Override
    protected void updateDocumentation( final QTIDocumentation documentation )
    {
        documentation.addNodeType( NodeType.AUDIO );
        // Documents embedURI as having no default value, which the code treats as embedding.
        documentation.setDefault( "embedURI", "null", null );
    }
}
