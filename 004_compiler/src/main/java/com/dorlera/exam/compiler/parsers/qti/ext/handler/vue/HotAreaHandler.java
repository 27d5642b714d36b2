/*
 * Handles the pearsonvue:render_hotarea element by turning it into a hot area component node plus
 * a hot area item node. makePageComponent builds the HOT_AREA_COMPONENT node and attaches the
 * background image named by background_image_uri. performOpen takes the response settings and
 * ident off the enclosing response-type node and builds a HOT_AREA_ITEM. It loads that item's
 * regions from the hot spot file named by hotarea_uri through HotSpotFile, then appends the item
 * to the ITEMS array of the enclosing ITEM node. performClose moves any INITIAL_RESPONSE collected
 * on the component onto the last entry of that ITEMS array, which is the item performOpen
 * appended.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BasePageComponentHandler;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.PageComponentAccumulator;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.ResponseTypeHandler;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.io.File;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * Handles the render_hotarea extension from Pearson VUE.
 */
final class HotAreaHandler extends BasePageComponentHandler {

    /**
     * Shared empty result that parseHotArea returns when the URI is empty or the file cannot be
     * read, so those paths give an empty array rather than null.
     */
    private static final ContentNode[] NO_REGIONS = new ContentNode[0];

    HotAreaHandler(String strategyName, PageComponentAccumulator componentAccumulator) {
        // The base class receives the render_hotarea tag name from VUEElement;
        // componentAccumulator is null-checked only after super has been given it.
        super(strategyName, componentAccumulator, VUEElement.RENDER_HOT_AREA.toString());
        Validator.notNull("componentAccumulator", componentAccumulator);
    }

    /**
     * Creates the page component.
     * 
     * @param element
     *            the XML element being processed.
     * @param context
     *            the parsing context.
     * @param logger
     *            the logger.
     * @return the hot area component node.
     */
    @Override
    protected ContentNode makePageComponent(Element element, QTIParserContext context, Logger logger) {

        ContentNode inputComponent = context.makeContentNode(NodeType.HOT_AREA_COMPONENT);
        Map<String, String> attributes = element.getAttributes();
        // A missing or empty background_image_uri only logs an error; the component node is still
        // returned, just without a background image attribute.
        String bgImageURI = attributes.get("background_image_uri");

        if (StringUtil.isEmpty(bgImageURI)) {
            logger.error("pearsonvue:render_hotarea tag did not contain a background_image_uri attribute.");
        }
        else {

            // A null result means the graphic could not be resolved; only an error is logged and
            // HOT_SPOT_BACKGROUND_IMAGE stays unset.
            ContentNode bgImageFile = context.getGraphicReference(bgImageURI, null);

            if (null != bgImageFile) {
                context.setAttribute(inputComponent, AttributeKey.HOT_SPOT_BACKGROUND_IMAGE, bgImageFile);
            }
            else {
                logger.error("pearsonvue:render_hotarea tag unable to read background file: " + bgImageURI);
            }
        }

        return inputComponent;
    }

    /**
     * Parses the hot spot file for hotAreaURI and adds parsed regions to the hot area item node.
     * 
     * @param context
     *            the parsing context.
     * @param hotAreaItemNode
     *            the Hot_area_item node being parsed.
     * @param logger
     *            the logger.
     * @param hotSpotFileURI
     *            the filename of the hot spot.
     * @return the hot spot regions.
     */
    private static ContentNode[] parseHotArea(QTIParserContext context, ContentNode hotAreaItemNode, Logger logger, String hotSpotFileURI) {

        // Starts as NO_REGIONS so the empty-URI and unreadable-file branches both return an empty
        // array.
        ContentNode[] regionNode = NO_REGIONS;
        if (null == hotSpotFileURI || hotSpotFileURI.isEmpty()) {
            logger.error("HotAreaHandler: pearsonvue:render_hotarea attribute hotarea_uri is null / empty string.");
        }
        else {

            File hotSpotFile = context.findFile(hotSpotFileURI);

            // findFile may return null for an unresolved URI, so the file must be non-null and
            // readable before HotSpotFile opens it.
            if (null != hotSpotFile && hotSpotFile.canRead()) {

                HotSpotFile parser = new HotSpotFile(hotSpotFile);

                // The regions and the undefined-region label are written onto the item only when
                // parse reports success.
                if (parser.parse(context, logger)) {

                    context.setAttribute(hotAreaItemNode, AttributeKey.HOT_SPOT_REGIONS, parser.getRegions());
                    context.setAttribute(hotAreaItemNode, AttributeKey.HOT_SPOT_UNDEFINED_REGION_LABEL, parser.getUndefinedRegionLabel());
                }

                // The array is returned whatever parse reported, so the caller receives whatever
                // HotSpotFile holds after the attempt.
                regionNode = parser.getRegions();
            }
            else {
                logger.error("HotAreaHandler: pearsonvue:render_hotarea unable to read hot spot file " + hotSpotFileURI + ".");
            }
        }
        return regionNode;
    }

    /**
     * Moves the initial response from the component node to the hot area item that performOpen
     * appended. The attribute is removed from the component before writeCurrentContentNode is
     * called, so the component no longer holds it at that point.
     */
    @Override
    protected void performClose(Element element, QTIParserContext context, Logger logger) {

        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        ContentNode pageComponent = context.getCurrentContentNode();
        String initialResponse = (String) pageComponent.getAttribute(AttributeKey.INITIAL_RESPONSE);

        if (initialResponse != null) {
            pageComponent.removeAttribute(AttributeKey.INITIAL_RESPONSE);
            context.writeCurrentContentNode();
            ContentNode[] items = (ContentNode[]) context.getPreviousContentNode(NodeType.ITEM).getAttribute(AttributeKey.ITEMS);
            // Relies on performOpen having appended this element's hot area item as the last entry
            // of ITEMS.
            int last = items.length - 1;
            ContentNode hotAreaItem = items[last];
            context.setAttribute(hotAreaItem, AttributeKey.INITIAL_RESPONSE, initialResponse);
        }
    }

    @Override
    protected void performOpen(Element element, QTIParserContext context, Logger logger) {

        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // The previous node is expected to be the response-type node whose handler stored
        // IS_MULTIPLE_RESPONSE, IDENT and RESPONSE_REQUIRED on it.
        ContentNode responseTypeNode = context.getPreviousContentNode();

        Boolean isMultipleChoice = (Boolean) responseTypeNode.getAttribute(AttributeKey.IS_MULTIPLE_RESPONSE);
        String ident = (String) responseTypeNode.getAttribute(ResponseTypeHandler.IDENT);
        context.registerIdentity(ident);

        Boolean isRequired = (Boolean) responseTypeNode.getLocalAttribute(AttributeKey.RESPONSE_REQUIRED);
        // RESPONSE_REQUIRED and IDENT are removed from the response-type node and later set on the
        // item instead.
        responseTypeNode.removeAttribute(AttributeKey.RESPONSE_REQUIRED);
        responseTypeNode.removeAttribute(ResponseTypeHandler.IDENT);

        Map<String, String> attributes = element.getAttributes();

        // parseBoolean yields true only for "true", ignoring case; a missing attribute gives
        // false. The value goes on the current node, not on the item.
        Boolean rolloverEnabled = Boolean.parseBoolean(attributes.get("rollover_enabled"));
        attributes.remove("rollover_enabled");

        if (rolloverEnabled != null) {
            context.setAttribute(context.getCurrentContentNode(), AttributeKey.ROLLOVER_ENABLED, rolloverEnabled);
        }

        // The item is named by the ident read from the response-type node, the same ident
        // registered with the context above.
        ContentNode hotAreaItemNode = new ContentNode(NodeType.HOT_AREA_ITEM, ident);
        ContentNode hotAreaComponentNode = context.getPreviousContentNode(NodeType.HOT_AREA_COMPONENT);
        context.setAttribute(hotAreaItemNode, AttributeKey.INPUT_COMPONENT_INDEX,
                getPageComponentIndex(context, logger, hotAreaComponentNode));

        String hotAreaURI = attributes.get("hotarea_uri");

        if (hotAreaURI != null && !hotAreaURI.isEmpty()) {
            // The parsed regions are stored on the current node here; parseHotArea may also have
            // stored them on the item.
            ContentNode[] hotSpotRegions = parseHotArea(context, hotAreaItemNode, logger, hotAreaURI);
            context.setAttribute(context.getCurrentContentNode(), AttributeKey.HOT_SPOT_REGIONS, hotSpotRegions);
            hotAreaItemNode.setAttribute(AttributeKey.URI, hotAreaURI);
        }
        else {
            logger.error("missing attribute 'hotarea_uri'");
        }

        context.setAttribute(hotAreaItemNode, AttributeKey.IS_MULTIPLE_RESPONSE, isMultipleChoice);

        // Handled attributes, together with rollover_enabled removed earlier, are dropped so that
        // setAttributes copies only the remaining ones onto the item.
        attributes.remove("background_image_uri");
        attributes.remove("hotarea_uri");
        attributes.remove("ident");

        if (isRequired != null) {
            context.setAttribute(hotAreaItemNode, AttributeKey.RESPONSE_REQUIRED, isRequired);
        }

        context.setAttributes(hotAreaItemNode, attributes);
        // performClose depends on this append leaving the item at the end of the ITEMS array.
        context.addToAttributeArray(context.getPreviousContentNode(NodeType.ITEM), AttributeKey.ITEMS, hotAreaItemNode);
    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {

        // Setup the hot area component node documentation
        documentation.addNodeType(NodeType.HOT_AREA_COMPONENT);
        // Both node types created by this handler are registered with the documentation.
        documentation.addNodeType(NodeType.HOT_AREA_ITEM);
    }
}
