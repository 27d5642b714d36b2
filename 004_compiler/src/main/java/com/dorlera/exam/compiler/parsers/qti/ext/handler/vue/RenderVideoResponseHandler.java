/*
 * Compiles a video response element into two nodes that are built in separate callbacks and joined
 * at close. makePageComponent builds a VIDEO_RESPONSE_COMPONENT from the element's attributes,
 * optionally registers its uri as a support file, and stores it on a scratch node under
 * TEMP_COMPONENT_NODE. performOpen builds a VIDEO_RESPONSE_ITEM from the enclosing response-type
 * node and stores it on the current content node under TEMP_ITEM_NODE. performClose reads both
 * from the current content node, links the item to the component's index and appends it to the
 * nearest enclosing ITEM.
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

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * This class is responsible for parsing a VUE render video response element.
 *
 *
 */
public final class RenderVideoResponseHandler extends BasePageComponentHandler
{
//  ------------------------------------------
//  Contants and Enums..
//  --------------------------------------------


    static final NodeType TEMP_NODE_TYPE
            = NodeType.addNodeType("video_response_handler", "video_response_handler", new AcceptEverythingValidator());

    /**
     * Key under which the scratch node holds the page component; performClose reads it to compute
     * the component index.
     */
    static final AttributeKey TEMP_COMPONENT_NODE =
            AttributeKey.addAttributeKey(-243892274, "temp_video_component", "Temp Video Component", ContentNode.class, null);
    /**
     * Key for the item node stashed by performOpen. If it is absent at close, performClose returns
     * without output, as happens when performOpen found no enclosing ITEM.
     */
    private static final AttributeKey TEMP_ITEM_NODE =
            AttributeKey.addAttributeKey(-1613112926, "temp_video_item", "Temp Video Item", ContentNode.class, null);

//  ------------------------------------------
//  Member Variables..
//  --------------------------------------------

    private final SupportFileFactory supportFileFactory;

//  ------------------------------------------
//  Constructors..
//  --------------------------------------------

    /**
     * Creates a new instance.
     *
     * @param supportFileFactory Used to create SupportFiles. Must not be null.
     *
     * @throws NullArgumentException if the parameter is null.
     */
    RenderVideoResponseHandler(final String strategyName, final SupportFileFactory supportFileFactory)
    {
        super(strategyName, VUEElement.RENDER_VIDEO_RESPONSE.toString());
        Validator.notNull("supportFileFactory", supportFileFactory);
        this.supportFileFactory = supportFileFactory;
    }


//  ------------------------------------------
//  Methods..
//  --------------------------------------------

    @Override
    protected final ContentNode makePageComponent(final Element element, final QTIParserContext context, final Logger logger)
    {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        ContentNode videoResponseNode;
        final Map<String, String> attributes = element.getAttributes();
        // These five are removed so they are stored as typed values below rather than copied as
        // strings; uri is only read, so it stays in the map and is copied too.
        final String embedURI = attributes.remove("embedURI");
        final String startFrame = attributes.remove("start_frame");
        final String endFrame = attributes.remove("end_frame");
        final String countdown = attributes.remove("countdown_seconds");
        final String showSelections = attributes.remove("show_selections");

        videoResponseNode = new ContentNode(NodeType.VIDEO_RESPONSE_COMPONENT, null);
        // Embedding is the default: a missing embedURI, or one equal to true ignoring case,
        // registers the uri as a support file, while "false" or "yes" does not.
        if(embedURI == null || Boolean.valueOf(embedURI))
        {
            final String identity = context.createUniqueNodeName();
            this.supportFileFactory.makeSupportFile(identity, attributes.get("uri"));
            // The generated identity links the component to its support file.
            context.setAttribute(videoResponseNode, AttributeKey.SUPPORT_FILE_REFERENCE, identity);
        }
        // Every leftover attribute, including uri, is copied onto the component as a string.
        context.setAttributes(videoResponseNode, attributes);

        // Integer.valueOf throws NumberFormatException for text that is not a decimal integer:
        // "10" gives 10, but "10s" fails. The frame values below behave the same way.
        if (countdown != null)
            context.setAttribute(videoResponseNode, AttributeKey.PLAYBACK_COUNTDOWN, Integer.valueOf(countdown));

        if(startFrame != null)
            context.setAttribute(videoResponseNode, AttributeKey.START_FRAME, Integer.valueOf(startFrame));

        if(endFrame != null)
            context.setAttribute(videoResponseNode, AttributeKey.END_FRAME, Integer.valueOf(endFrame));

        // Boolean.valueOf yields true only for true ignoring case; any other value gives false.
        if(showSelections != null)
            context.setAttribute(videoResponseNode, AttributeKey.SHOW_VIDEO_SELECTIONS, Boolean.valueOf(showSelections));

        // Create a temp node and stash the videoResponseNode on it so performClose can use it.
        final ContentNode tempNode = context.makeContentNode(TEMP_NODE_TYPE);
        // performClose looks this component up under TEMP_COMPONENT_NODE on the current content
        // node.
        tempNode.setAttribute(TEMP_COMPONENT_NODE, videoResponseNode);
        return videoResponseNode;
    }


    @Override
    protected final void performClose(final Element element, final QTIParserContext context, final Logger logger)
    {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        final ContentNode tempNode = context.getCurrentContentNode();
        // A missing stashed item means performOpen stored nothing, so nothing is built or added.
        final ContentNode videoResponseNode = (ContentNode) tempNode.getAttribute(TEMP_ITEM_NODE);
        if (videoResponseNode == null)
            return;
        final ContentNode inputComponent = (ContentNode) tempNode.getAttribute(TEMP_COMPONENT_NODE);

        // The component's page-component position becomes INPUT_COMPONENT_INDEX, which ties the
        // response item to its rendered component.
        int pageComponentIndex = BasePageComponentHandler.getPageComponentIndex(context, logger, inputComponent);
        context.setAttribute(videoResponseNode, AttributeKey.INPUT_COMPONENT_INDEX, pageComponentIndex);

        // Response windows and cheating algorithms are copied only when present on the scratch
        // node.
        final ContentNode[] windows = (ContentNode[]) tempNode.getAttribute(AttributeKey.RESPONSE_WINDOWS);
        final ContentNode[] cheatingAlgorithms = (ContentNode[]) tempNode.getAttribute(AttributeKey.CHEATING_ALGORITHMS);

        if(windows != null)
            context.setAttribute(videoResponseNode, AttributeKey.RESPONSE_WINDOWS, windows);

        if(cheatingAlgorithms != null)
            context.setAttribute(videoResponseNode, AttributeKey.CHEATING_ALGORITHMS, cheatingAlgorithms);

        // The finished item is appended to the nearest enclosing ITEM's ITEMS array.
        final ContentNode previousItem = context.getPreviousContentNode(NodeType.ITEM);
        context.addToAttributeArray(previousItem, AttributeKey.ITEMS, videoResponseNode);
    }

    @Override
    protected void performOpen(final Element element, final QTIParserContext context, final Logger logger)
    {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // The element must sit inside an ITEM; otherwise an error is logged and no item node is
        // stashed.
        final ContentNode itemNode = context.getPreviousContentNode(NodeType.ITEM);

        if (itemNode == null)
            logger.error(element.getQualifiedName() + " must be a descendent element of &lt;item>");
        else
        {
            final ContentNode responseTypeNode = context.getPreviousContentNode();
            final String ident = (String) responseTypeNode.getAttribute(ResponseTypeHandler.IDENT);
            final String responseType = (String) responseTypeNode.getAttribute(AttributeKey.RESPONSE_TYPE);
            // The required flag is removed from the response-type node and only triggers a
            // warning; unlike other responses, it is never copied to the item.
            final Boolean isRequired = (Boolean) responseTypeNode.getLocalAttribute(AttributeKey.RESPONSE_REQUIRED);

            responseTypeNode.removeAttribute(AttributeKey.RESPONSE_REQUIRED);

            if(isRequired != null)
                logger.warning("Response attribute '" + AttributeKey.RESPONSE_REQUIRED + "' is ignored for video responses.");

            // response_type is a required element.
            if(StringUtil.isEmpty(responseType))
                logger.error(AttributeKey.RESPONSE_TYPE.toString() + " cannnot be null.");

            // The item is still built after a missing RESPONSE_TYPE error, and it is named by the
            // response-type node's IDENT.
            final ContentNode videoResponseNode = new ContentNode(NodeType.VIDEO_RESPONSE_ITEM, ident);
            context.setAttribute(videoResponseNode, AttributeKey.RESPONSE_TYPE, responseType);

            // stash the videoResponseNode so it can be accessed during performClose
            context.setAttribute(context.getCurrentContentNode(), TEMP_ITEM_NODE, videoResponseNode);
        }
    }

    @Override
    protected final void updateDocumentation(final QTIDocumentation documentation)
    {
        // Registers both emitted node types for the generated documentation.
        documentation.addNodeType(NodeType.VIDEO_RESPONSE_COMPONENT);
        documentation.addNodeType(NodeType.VIDEO_RESPONSE_ITEM);
    }

}
