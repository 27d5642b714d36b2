package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BasePageComponentHandler;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.PageComponentAccumulator;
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
 * Creates a HotSpot item and associates it to the previous item.  Optionally parses
 * a hot spot file, if one is provided.
 *
 * optionally supports the following attributes:
 * <ul>
 * <li> <code>hotspot_uri</code> Location of the hotspot file definition.
 * Used to fill in the hotspot overlay and response element.
 * </ul>
 */
final class RenderHotSpotResponseHandler extends BasePageComponentHandler
{
    /**
     * The attribute used to store the temporary hot spot item.
     */
    public static final AttributeKey TEMP_HOT_SPOT_ITEM;

    /**
     * Both keys are registered once, in the static block. The temp node ends up holding the hot
     * spot item from performOpen and the input component from makePageComponent.
     */
    private static final AttributeKey TEMP_COMPONENT_NODE;
    private static final NodeType TEMP_NODE_TYPE
            = NodeType.addNodeType("render_hot_spot_handler", "render_hot_spot_handler", new AcceptEverythingValidator());

    static
    {
        TEMP_COMPONENT_NODE = AttributeKey.addAttributeKey(205583997, "temp_hot_spot_component", "Temp Hot Spot Component", ContentNode.class, null);
        TEMP_HOT_SPOT_ITEM = AttributeKey.addAttributeKey(874361235, "temp_hot_spot_item", "Temp Hot Spot Item", ContentNode.class, null);
    }


    /**
     * Creates a new instance.
     *
     * @param strategyName The name of the handler strategy to register this handler into.
     * @param componentAccumulator Must not be null.
     *
     * @throws com.dorlera.util.exception.NullArgumentException if a parameter is null/empty.
     */
    RenderHotSpotResponseHandler(final String strategyName, final PageComponentAccumulator componentAccumulator)
    {
        super(strategyName, componentAccumulator, VUEElement.RENDER_HOT_SPOT.toString());
        Validator.notNull("componentAccumulator", componentAccumulator);
    }


    /**
     * get() leaves the image URIs in the map. performOpen removes them before copying the
     * remaining attributes onto the hot spot item.
     */
    @Override
    protected ContentNode makePageComponent(final Element element, final QTIParserContext context, final Logger logger)
    {
        final ContentNode inputComponent = new ContentNode(NodeType.HOT_SPOT_COMPONENT, null);
        final Map<String, String> attributes = element.getAttributes();
        final String bgImageURI = attributes.get("background_image_uri");
        final String markerImageURI = attributes.get("marker_image_uri");

        // A missing or unreadable background only logs an error. The component is still returned,
        // without HOT_SPOT_BACKGROUND_IMAGE.
        if (StringUtil.isEmpty(bgImageURI))
        {
            logger.error("pearsonvue:render_hotspot tag did not contain a background_image_uri attribute.");
        }
        else
        {
            final ContentNode bgImageFile = context.getGraphicReference(bgImageURI, null);
            if (null != bgImageFile)
                context.setAttribute(inputComponent, AttributeKey.HOT_SPOT_BACKGROUND_IMAGE, bgImageFile);
            else
                logger.error("pearsonvue:render_hotspot tag unable to read background file: " + bgImageURI);
        }

        // The marker image is optional. Only a URI that cannot be resolved is an error.
        if (!StringUtil.isEmpty(markerImageURI))
        {
            final ContentNode markerImageFile = context.getGraphicReference(markerImageURI, null);
            if (null != markerImageFile)
                context.setAttribute(inputComponent, AttributeKey.HOT_SPOT_MARKER_IMAGE, markerImageFile);
            else
                logger.error("pearsonvue:render_hotspot tag unable to read marker image file: " + markerImageURI);
        }

        // Create a temp node to stash the component node.
        final ContentNode tempNode = context.makeContentNode(TEMP_NODE_TYPE);
        // performClose reads TEMP_COMPONENT_NODE from the current content node, so this temp node
        // must still be current at close.
        tempNode.setAttribute(TEMP_COMPONENT_NODE, inputComponent);

        return inputComponent;
    }

    /**
     * Parses the hotSpotFileURI and stores what it finds into the inputComponent.
     *
     * @param context Must not be null.
     * @param logger Must not be null.
     * @param inputComponent The node the parsed regions are stored on.  Must not be null.
     * @param hotSpotFileURI The hot spot URI.  Must not be null.
     *
     */
    private static void parseHotSpot(final QTIParserContext context, final Logger logger,
                                     final ContentNode inputComponent, final String hotSpotFileURI)
    {
        // Create file to parse
        final File hotSpotFile = context.findFile(hotSpotFileURI);
        // The file must be found and readable. Otherwise an error is logged and no regions are
        // set.
        if(null != hotSpotFile && hotSpotFile.canRead())
        {
            final HotSpotFile parser = new HotSpotFile(hotSpotFile);
            // Regions and the undefined-region label are stored only when parse() reports success.
            if (parser.parse(context, logger))
            {
                context.setAttribute(inputComponent, AttributeKey.HOT_SPOT_REGIONS, parser.getRegions());
                context.setAttribute(inputComponent, AttributeKey.HOT_SPOT_UNDEFINED_REGION_LABEL, parser.getUndefinedRegionLabel());
            }
        }
        else
            logger.error("pearsonvue:render_hotspot unable to read hot spot file " + hotSpotFileURI + ".");
    }

    @Override
    protected void performClose(final Element element, final QTIParserContext context, final Logger logger)
    {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // Get the temp node stored in open()
        final ContentNode tempNode = context.getCurrentContentNode();
        // Both values must sit on the same current node: the item stashed by performOpen and the
        // component stashed by makePageComponent.
        final ContentNode hotSpotItemNode = (ContentNode) tempNode.getAttribute(TEMP_HOT_SPOT_ITEM);
        final ContentNode inputComponent = (ContentNode) tempNode.getAttribute(TEMP_COMPONENT_NODE);

        // The item records the position of its input component on the page through
        // INPUT_COMPONENT_INDEX.
        int pageComponentIndex = BasePageComponentHandler.getPageComponentIndex(context, logger, inputComponent);
        context.setAttribute(hotSpotItemNode, AttributeKey.INPUT_COMPONENT_INDEX, pageComponentIndex);

        final String initialResponse = (String) tempNode.getAttribute(AttributeKey.INITIAL_RESPONSE);
        if (initialResponse != null)
            context.setAttribute(hotSpotItemNode, AttributeKey.INITIAL_RESPONSE, initialResponse);

        final ContentNode previousItem = context.getPreviousContentNode(NodeType.ITEM);
        context.addToAttributeArray(previousItem, AttributeKey.ITEMS, hotSpotItemNode);
    }

    @Override
    protected void performOpen(final Element element, final QTIParserContext context, final Logger logger)
    {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // The node before the current one is read as the enclosing response type node.
        final ContentNode responseTypeNode = context.getPreviousContentNode();
        final Boolean isMultipleChoice = (Boolean) responseTypeNode.getAttribute(AttributeKey.IS_MULTIPLE_RESPONSE);
        final String ident = (String) responseTypeNode.getAttribute(ResponseTypeHandler.IDENT);

        // The ident is registered with the context before it names the hot spot item.
        context.registerIdentity(ident);
        
        final Boolean isRequired = (Boolean) responseTypeNode.getLocalAttribute(AttributeKey.RESPONSE_REQUIRED);

        // RESPONSE_REQUIRED and IDENT are removed from the response type node after being read, so
        // only the hot spot item carries them.
        responseTypeNode.removeAttribute(AttributeKey.RESPONSE_REQUIRED);

        final ContentNode renderHotSpot = new ContentNode(NodeType.HOT_SPOT_ITEM, ident);

        responseTypeNode.removeAttribute(ResponseTypeHandler.IDENT);
        context.setAttribute(renderHotSpot, AttributeKey.IS_MULTIPLE_RESPONSE, isMultipleChoice);
        // The response type is always "LID", whatever the response type node holds.
        context.setAttribute(renderHotSpot, AttributeKey.RESPONSE_TYPE, "LID");

        final Map<String, String> attributes = element.getAttributes();
        final String hotspotFileURI = attributes.get("hotspot_uri");
        // These are removed so setAttributes below copies only the remaining attributes.
        // hotspot_uri has already been read.
        attributes.remove("background_image_uri");
        attributes.remove("hotspot_uri");
        attributes.remove("marker_image_uri");

        if (isRequired != null)
            context.setAttribute(renderHotSpot, AttributeKey.RESPONSE_REQUIRED, isRequired);

        // Regions parsed from hotspot_uri are stored on this hot spot item, not on the input
        // component.
        context.setAttributes(renderHotSpot, attributes);

        // If a hotspot file was supplied, then 'render' it out
        if (!StringUtil.isEmpty(hotspotFileURI))
            parseHotSpot(context, logger, renderHotSpot, hotspotFileURI);

        // Stash the render_hot_spot node so the close() method can use it.
        context.setAttribute(context.getCurrentContentNode(), TEMP_HOT_SPOT_ITEM, renderHotSpot);
    }

    @Override
    protected void updateDocumentation(final QTIDocumentation documentation)
    {
        documentation.addNodeType(NodeType.HOT_SPOT_COMPONENT);
        documentation.addNodeType(NodeType.HOT_SPOT_ITEM);
    }


}
