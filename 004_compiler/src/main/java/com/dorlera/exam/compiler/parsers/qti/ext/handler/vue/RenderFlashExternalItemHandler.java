/*
 * Compiles a Flash render element into content nodes over two callbacks. makePageComponent reads
 * swffile, zipfile and embedded, builds a FLASH_INPUT component with an optional FLASH_RESOURCE
 * node for the zip, and registers both files as support files when embedded. It then parks the
 * component on a scratch node under TEMP_FLASH_COMPONENT. performClose reads that scratch node
 * back as the current content node and merges it with the enclosing response-type node's ident,
 * response type and required flag. It checks that both files can be found and appends a
 * FLASH_RESPONSE to the nearest enclosing ITEM's ITEMS array.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.SupportFileFactory;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BasePageComponentHandler;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.ResponseTypeHandler;
import com.dorlera.exam.compiler.parsers.qti.ext.validator.AcceptEverythingValidator;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.io.File;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * Places a Flash (.swf) item on the page. Accepts the following attributes:
 * <br><ul>
 * <li><strong>swffile</strong> Specifies the file location and name of the Flash (.swf) file.</li>
 * <li><strong>zipfile</strong> Specifies the file location and name of the compressed(.zip) resource file.</li>
 * <li><strong>embedded</strong> Specifies whether the swf file is to be embedded within the content node</li>
 * </ul>
 */
final class RenderFlashExternalItemHandler extends BasePageComponentHandler
{
    // Used to track the flash input component.
    private static final AttributeKey TEMP_FLASH_COMPONENT =
            AttributeKey.addAttributeKey(-2025435901, "temp_flash_component", "Temp Flash Component", ContentNode.class, null);
    /**
     * Type of the scratch node made in makePageComponent; its accept-everything validator lets it
     * hold the INIT_STRING and INITIAL_RESPONSE values that performClose reads from it.
     */
    private static final NodeType TEMP_FLASH_NODETYPE
            = NodeType.addNodeType("temp_flash_nodetype", "Temp Flash NodeType", new AcceptEverythingValidator());

    /**
     * Registers the swf and zip files as support files under generated identities, but only when
     * embedded is true.
     */
    private final SupportFileFactory supportFileFactory;


    /**
     * Creates a new instance.
     *
     * @param strategyName The name of the strategy to register this handler into.
     * @param supportFileFactory Must not be null.
     */
    RenderFlashExternalItemHandler(final String strategyName, final SupportFileFactory supportFileFactory)
    {
        super(strategyName, VUEElement.RENDER_FLASH_EXTERNAL_ITEM.toString());
        Validator.notNull("supportFileFactory", supportFileFactory);
        this.supportFileFactory = supportFileFactory;
    }

    @Override
    protected final ContentNode makePageComponent(final Element element, final QTIParserContext context, final Logger logger)
    {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
        
        // The three recognised attributes are removed from the map so that only the leftover ones
        // are passed to context.setAttributes at the end.
        final Map<String, String> attributes = element.getAttributes();
        final String swffile = attributes.remove("swffile");
        final String zipfile = attributes.remove("zipfile");
        final String embeddedAttribute = attributes.remove("embedded");  // optional boolean whether the Flash content will be embedded.
        // The scratch node carries the unnamed FLASH_INPUT component forward to performClose,
        // which looks it up on the current content node.
        final ContentNode tempFlashNode = context.makeContentNode(TEMP_FLASH_NODETYPE);
        final ContentNode flashInput = new ContentNode(NodeType.FLASH_INPUT, null);
        context.setAttribute(tempFlashNode, TEMP_FLASH_COMPONENT, flashInput);
        // Embedding needs a non-empty value equal to true after trimming, ignoring case: " TRUE "
        // gives true, while "yes" or a missing attribute gives false.
        final boolean isEmbedded = !StringUtil.isEmpty(embeddedAttribute) && "true".equalsIgnoreCase(embeddedAttribute.trim());

        // Validation.
        if (StringUtil.isEmpty(swffile))
            logger.error("Required swffile attribute is missing or empty.");
        else
        {
            // If the flash file is embedded, attach the SupportFile.
            if (isEmbedded)
            {
                // A fresh unique node name keys the support file, and the same identity is stored
                // on the component as its SUPPORT_FILE_REFERENCE.
                final String swfIdent = context.createUniqueNodeName();
                this.supportFileFactory.makeSupportFile(swfIdent, swffile);
                context.setAttribute(flashInput, AttributeKey.SUPPORT_FILE_REFERENCE, swfIdent);
            }

            // FILE_NAME is set whether or not the file is embedded; performClose copies it to the
            // response and resolves it with findFile.
            context.setAttribute(flashInput, AttributeKey.FILE_NAME, swffile);

            // If the zip file is supplied, include it
            if(!StringUtil.isEmpty(zipfile))
            {
                // The zip becomes a FLASH_RESOURCE node named zipfile, hung on the component under
                // FLASH_RESOURCE so performClose can find it there.
                final ContentNode zipnode = new ContentNode(NodeType.FLASH_RESOURCE, "zipfile");
                context.setAttribute(flashInput, AttributeKey.FLASH_RESOURCE, zipnode);

                if (isEmbedded)
                {
                    final String zipIdent = context.createUniqueNodeName();
                    this.supportFileFactory.makeSupportFile(zipIdent, zipfile);
                    context.setAttribute(zipnode, AttributeKey.SUPPORT_FILE_REFERENCE, zipIdent);
                }
                context.setAttribute(zipnode, AttributeKey.FILE_NAME, zipfile);  // zip to attach
            }
            // Leftover attributes reach the context only when swffile was present.
            context.setAttributes(attributes);
        }

        // The component is returned even when swffile was missing, in which case it has no
        // FILE_NAME.
        return flashInput;
    }

    @Override
    protected final void performClose(final Element element, final QTIParserContext context, final Logger logger)
    {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // Assumes the current content node is the scratch node from makePageComponent, because
        // TEMP_FLASH_COMPONENT is read from it.
        final ContentNode tempFlashNode = context.getCurrentContentNode();
        final ContentNode input = (ContentNode) tempFlashNode.getAttribute(TEMP_FLASH_COMPONENT);
        final ContentNode zipnode = (ContentNode) input.getAttribute(AttributeKey.FLASH_RESOURCE);
        // The previous content node serves as the response-type node that supplies IDENT,
        // RESPONSE_TYPE and the required flag.
        final ContentNode responseType = context.getPreviousContentNode();
        final ContentNode item = context.getPreviousContentNode(NodeType.ITEM);

        if (item == null)
            logger.error(element.getQualifiedName() + " must be a descendent element of &lt;item>");
        else
        {
            final String swfUrl = (String) input.getAttribute(AttributeKey.FILE_NAME);
            final String swfIdent = (String) input.getAttribute(AttributeKey.SUPPORT_FILE_REFERENCE);
            final String initString = (String) tempFlashNode.getAttribute(AttributeKey.INIT_STRING);
            final String name = (String) responseType.getAttribute(ResponseTypeHandler.IDENT);
            final ContentNode response = new ContentNode(NodeType.FLASH_RESPONSE, name);
            // RESPONSE_REQUIRED is read as a local attribute and then removed from the
            // response-type node. This moves it onto this response rather than leaving it behind.
            final Boolean isRequired = (Boolean) responseType.getLocalAttribute(AttributeKey.RESPONSE_REQUIRED);

            responseType.removeAttribute(AttributeKey.RESPONSE_REQUIRED);

            context.setAttribute(response, AttributeKey.FILE_NAME, swfUrl);

            if (!StringUtil.isEmpty(swfIdent))
                context.setAttribute(response, AttributeKey.SUPPORT_FILE_REFERENCE, swfIdent);

            // The INIT_STRING held on the scratch node is written to both the component and the
            // response.
            context.setAttribute(input, AttributeKey.INIT_STRING, initString);
            context.setAttribute(response, AttributeKey.INIT_STRING, initString);
            context.setAttribute(response, AttributeKey.RESPONSE_TYPE, responseType.getAttribute(AttributeKey.RESPONSE_TYPE));
            // getResponseIndex, from the base handler, supplies the index of the input component
            // this response is tied to.
            context.setAttribute(response, AttributeKey.INPUT_COMPONENT_INDEX, getResponseIndex(context, logger, input));

            // Check to make sure the swf file can be located.
            final File swfFile = context.findFile(swfUrl);
            // An unresolvable or non-existent swf throws IllegalArgumentException after the
            // response is partly filled but before it is added to the item.
            if(swfFile == null || !swfFile.exists())
                throw new IllegalArgumentException("Unable to locate swf file: " + swfUrl);

            // If there is a zip node, then check to make sure the file is located.
            if (zipnode != null)
            {
                // The same zip resource node is shared by the component and the response, and its
                // FILE_NAME is resolved just like the swf.
                context.setAttribute(response, AttributeKey.FLASH_RESOURCE, zipnode);
                final String zipFilename = (String)zipnode.getAttribute(AttributeKey.FILE_NAME);
                final File zipFile = context.findFile(zipFilename);
                if(zipFile == null || !zipFile.exists())
                    throw new IllegalArgumentException("Unable to locate zip file: " + zipFilename);
            }

            // Stores the correct response for this Flash item
            context.setAttribute(response, AttributeKey.FLASH_CORRECT_RESPONSE, "");

            // Initialize the item counts.
            context.setAttribute(response, AttributeKey.FLASH_ITEM_COUNT, 1);
            // Counts start as one scored item and no unscored ones: item count 1 equals scored 1
            // plus unscored 0.
            context.setAttribute(response, AttributeKey.FLASH_SCORED_COUNT, 1);
            context.setAttribute(response, AttributeKey.FLASH_UNSCORED_COUNT, 0);

            final Object initialResponse = tempFlashNode.getAttribute(AttributeKey.INITIAL_RESPONSE);
            if (initialResponse != null)
                context.setAttribute(response, AttributeKey.INITIAL_RESPONSE, initialResponse);

            if (isRequired != null)
                context.setAttribute(response, AttributeKey.RESPONSE_REQUIRED, isRequired);

            // Only a fully built response whose files were found reaches the item's ITEMS array.
            context.addToAttributeArray(item, AttributeKey.ITEMS, response);
        }
    }

    @Override
    protected final void performOpen(final Element element, final QTIParserContext context, final Logger logger)
    {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);
    }

    @Override
    protected final void updateDocumentation(final QTIDocumentation documentation)
    {
        // Lists the three node types this handler emits for the generated documentation.
        documentation.addNodeType(NodeType.FLASH_RESPONSE);
        documentation.addNodeType(NodeType.FLASH_INPUT);
        documentation.addNodeType(NodeType.FLASH_RESOURCE);
    }


}
