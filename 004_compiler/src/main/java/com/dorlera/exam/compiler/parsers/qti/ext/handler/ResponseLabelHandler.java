/*
 * Turns each ResponseLabel element into one answer option of a multiple choice item. open creates
 * the label node, adds a radio button or check box to the page components (check box when the last
 * entry of the item's ITEMS array is flagged IS_MULTIPLE_RESPONSE), stores that component's index,
 * sets an anchor from halign and logs duplicate idents. close builds a tree of layout blocks under
 * the enclosing flow, creates a RESPONSE node keyed from a per-handler counter, gives the same key
 * to the block holding it, and appends the response to that last ITEMS entry. The foil blocks are
 * shared with the helper methods through ElementHandlerRegistry under fixed names, so
 * setupDistractorFlows must register them before those helpers run.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.core.ui.util.UserInterfaceUtilities;
import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIElement;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.strategy.BaseFlowHandlerParentSearch;
import com.dorlera.exam.compiler.parsers.qti.strategy.FirstOfTypeStrategy;
import com.dorlera.exam.compiler.parsers.qti.util.AttributeValueConstructor;
import com.dorlera.exam.compiler.parsers.qti.util.ElementHandlerRegistry;
import com.dorlera.exam.compiler.parsers.qti.util.YesNoConstructor;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.awt.Insets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.PageComponentIndexesValidator;
import vue.exam.driver.ui.util.Anchor;

/** Represents a {@link QTIElementHandler} for {@code <i>ResponseLabel</i>} elements. */
public final class ResponseLabelHandler extends BaseQTIHandler {
    /** {@link NodeType} for nodes associated with this handler. */
    public static final NodeType NODE_TYPE = NodeType.addNodeType(
            QTIElement.RESPONSE_LABEL.toString(), QTIElement.RESPONSE_LABEL.toString(),
            new PageComponentIndexesValidator());

    /** Anchor value for letter in ACT type questions */
    public static final AttributeKey ACT_FOIL_LETTER_ANCHOR = AttributeKey.addAttributeKey(
            -1986406808,
            "act_foil_letter_anchor", "Act Foil Letter Anchor", String.class, null);

    /** Response Label Ident for a distractor. */
    public static final AttributeKey RESPONSE_LABEL_IDENT = AttributeKey.addAttributeKey(
            -814311961, "response_label_ident", "Response Label Ident",
            String.class, null);

    /** Width of material in ACT type questions */
    public static final AttributeKey ACT_FOIL_MATERIAL_WIDTH = AttributeKey
            .addAttributeKey(1183275636,
                    "act_foil_material_width", "Act Foil Material Width",
                    String.class, null);

    /** Horizontal alignment of material in ACT type questions */
    public static final AttributeKey ACT_FOIL_MATERIAL_HALIGN = AttributeKey
            .addAttributeKey(1885208751,
                    "act_foil_material_halign", "Act Foil Material Halign",
                    String.class, null);

    /** Vertical alignment of material in ACT type questions */
    public static final AttributeKey ACT_FOIL_MATERIAL_VALIGN = AttributeKey
            .addAttributeKey(-2008950431,
                    "act_foil_material_valign", "Act Foil Material Valign",
                    String.class, null);

    /** Spacing appearance of material in ACT type questions */
    public static final AttributeKey ACT_FOIL_SPACING_CSS_CLASS = AttributeKey
            .addAttributeKey(-1068553286,
                    "act_foil_spacing_css_class", "Act Foil Spacing Css Class",
                    String.class, null);

    /** Attribute for material blocks defined within foil material. */
    public static final AttributeKey MATERIAL_BLOCKS = AttributeKey.addAttributeKey(
            -1012950114, "material_blocks", "Material Blocks",
            ContentNode[].class, null);

    /** Attribute for flow_mat blocks defined within foil material. */
    public static final AttributeKey FLOW_MAT_BLOCKS = AttributeKey.addAttributeKey(
            -397687562, "flow_mat_blocks", "Flow Mat Blocks",
            ContentNode[].class, null);

    /**
     * Anchor name used when halign is null or empty, and also the value LEADING maps to.
     */
    private static final String DEFAULT_HALIGN = "last_line_start";

    /**
     * Keys are upper case because getHAlignmentFromAttributeValue upper-cases its input before the
     * lookup, so "left" and "Left" both give "southwest". A key not in the map gives null.
     */
    private static final Map<String, String> HALIGN_ATTRIBUTE_VALUES = createHAlignAttributeValuesMap();

    /**
     * Turns the text of the rshuffle attribute into the typed value stored under SHUFFLE.
     */
    private static final AttributeValueConstructor YES_NO_CONSTRUCTOR = new YesNoConstructor();

    /**
     * The next response key to assign, so that each response created by this
     * handler gets its own key.
     */
    private short nextKey;

    /**
     * Constructs a parser for {@code <i>ResponseLabel</i>} elements.
     */
    ResponseLabelHandler() {
        // The base class is given NodeType.RESPONSE and the ResponseLabel element name, while the
        // node that open builds uses NODE_TYPE.
        super(NodeType.RESPONSE, QTIElement.RESPONSE_LABEL.toString());
    }

    /**
     * Check for duplicate identifiers.
     * 
     * @param targetIdent
     *            String containing the identifier to check against existing
     *            identifiers.
     * @param context
     *            Current parser context.
     * @param logger
     *            Used to log errors in the outline.
     */
    protected static void checkDuplicateResponseLabelIdents(
            final String targetIdent, final QTIParserContext context,
            final Logger logger) {

        // find any parent multiple choice content node to see if it has any
        // responses yet
        ContentNode responseLid = (ContentNode) context.performSearch(
                new FirstOfTypeStrategy(
                        Arrays.asList(NodeType.MULTIPLE_CHOICE_ITEM)));

        // With no multiple choice ancestor or no ident there is nothing to compare, so a label
        // without an ident never logs a duplicate.
        if (responseLid != null && targetIdent != null) {

            // the names of the response nodes are the ResponseLabel idents
            final ContentNode[] responseNodes = (ContentNode[]) responseLid
                    .getAttribute(AttributeKey.RESPONSES);

            // A null RESPONSES array means no earlier label of this choice has been closed yet.
            if (responseNodes != null) {

                // search to see if the current sought after identifier exists
                // already
                for (final ContentNode responseNode : responseNodes) {

                    // Response nodes are named with the ident in createResponseNode, so this
                    // compares idents. The comparison ignores case: "A" and "a" count as
                    // duplicates.
                    final String responseIdent = responseNode.getName();

                    if (targetIdent.equalsIgnoreCase(responseIdent)) {
                        // The enclosing item is looked up only to name it in the message.
                        final ContentNode itemNode = (ContentNode) context
                                .performSearch(new FirstOfTypeStrategy(
                                        Arrays.asList(NodeType.ITEM)));
                        // The message ends with " in item <name>" only when the item has a name.
                        final String itemName = itemNode.getName();
                        logger.error(
                                "Duplicate multiple choice response option ident detected: "
                                        + targetIdent + (itemName != null
                                                ? " in item " + itemName
                                                : ""));
                        // Stops at the first match, so each label logs at most one error even when
                        // several earlier responses share its ident.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Runs after the label's children are parsed. The order matters: the block tree is built first
     * (which also registers the foil blocks), then the response and its key, then the key on the
     * holding block, and last the response's index attributes and its attachment to the item.
     */
    @Override
    public void close(final Element element, final QTIParserContext context,
            final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // Builds the distractor blocks and the response node for this
        // RESPONSE_LABEL ContentNode.
        final ContentNode currentNode = context.getCurrentContentNode();
        // The input component index stored by open. It is passed on to parameters of type int.
        final Integer inputIndex = (Integer) currentNode
                .getAttribute(AttributeKey.INPUT_COMPONENT_INDEX);
        // May be null. setResponseAttributes copies it to the response only when present.
        final Integer[] pageComponentIndex = (Integer[]) currentNode
                .getAttribute(AttributeKey.PAGE_COMPONENT_INDEXES);

        // Returns the outer response label block. It becomes the block holding the key when the
        // search below reaches the multiple choice node before any BLOCK.
        final ContentNode responseLabelBlockNode = setupDistractorFlows(element, context,
                logger, inputIndex);

        final ContentNode response = createResponseNode(context, element, logger);

        // Post-increment, so the first response closed by this handler instance gets 0, the next
        // 1, and so on. Nothing in this class resets the counter. Being a short, it wraps from
        // 32767 to -32768.
        final short responseKey = nextKey++;
        context.setAttribute(response, AttributeKey.RESPONSE_KEY, Short.valueOf(responseKey));

        // Find the ITEM, relative to the current node.
        ContentNode item = (ContentNode) context.performSearch(new FirstOfTypeStrategy(Arrays.asList(NodeType.ITEM)));

        // Find the MULTIPLE_CHOICE_ITEM, relative to the current node.
        ContentNode mcNode = (ContentNode) context.performSearch(new FirstOfTypeStrategy(
                Arrays.asList(NodeType.MULTIPLE_CHOICE_ITEM)));

        // Find the BLOCK, relative to the current node.
        ContentNode blockNode = (ContentNode) context.performSearch(new FirstOfTypeStrategy(Arrays
                .asList(NodeType.BLOCK, NodeType.MULTIPLE_CHOICE_ITEM)));
        // The search stops at the first BLOCK or MULTIPLE_CHOICE_ITEM it meets. If that is the
        // multiple choice node itself, no block lies between it and the label, so the key goes on
        // the block built above.
        if (blockNode != null && blockNode.equals(mcNode)) {
            blockNode = responseLabelBlockNode;
        }

        // If any of the three ancestors is missing, an error is logged and no block gets the key.
        // The response is still completed and attached below.
        if (blockNode == null || mcNode == null || item == null) {
            logger.error("Failed to find parent block node for response "
                    + response.getName());
        } else {
            // The BLOCK that holds this response gets the same response key
            // as the response itself.
            context.setAttribute(blockNode, AttributeKey.RESPONSE_KEY, Short.valueOf(responseKey));
        }

        // Also appends the response to the RESPONSES array of the last ITEMS entry, where
        // checkDuplicateResponseLabelIdents can find it for later labels.
        setResponseAttributes(context, response, inputIndex, pageComponentIndex);
    }

    /**
     * Builds the seven-entry halign table and returns it unmodifiable, so the shared static map
     * cannot be changed later.
     */
    private static Map<String, String> createHAlignAttributeValuesMap() {
        final Map<String, String> result = new HashMap<>(7);
        result.put("LEFT", "southwest");
        result.put("MIDDLE", "south");
        result.put("CENTER", "center");
        result.put("RIGHT", "southeast");
        result.put("LEADING", DEFAULT_HALIGN);
        result.put("TRAILING", "last_line_end");
        result.put("TOP", "top");

        return Collections.unmodifiableMap(result);
    }

    /**
     * The ident gives both the node name and its VALUE. A missing ident leaves both null.
     */
    private static ContentNode createResponseNode(final QTIParserContext context,
            final Element element, final Logger logger) {

        final Map<String, String> attributes = element.getAttributes();
        final String label = attributes.get("ident");
        final ContentNode response = new ContentNode(NodeType.RESPONSE, label);
        context.setAttribute(response, AttributeKey.VALUE, label);
        final String shuffle = attributes.get("rshuffle");
        // rshuffle is converted only when present. Responses without it leave SHUFFLE unset.
        if (shuffle != null) {
            context.setAttribute(response, AttributeKey.SHUFFLE, YES_NO_CONSTRUCTOR
                    .makeTypedAttributeValue("rshuffle", shuffle, logger));
        }

        // Only present hotkey attributes are checked. A missing one leaves HOT_KEY unset without
        // logging.
        String hotKeyAttributeValue = attributes.get("hotkey");
        if (hotKeyAttributeValue != null) {
            hotKeyAttributeValue = hotKeyAttributeValue.trim();
            // A single letter or digit passes after trimming and is stored lower case, so " A "
            // becomes 'a'; any other value is logged instead.
            if (hotKeyAttributeValue.length() == 1
                    && Character.isLetterOrDigit(hotKeyAttributeValue.charAt(0))) {
                context.setAttribute(response, AttributeKey.HOT_KEY,
                        Character.valueOf(hotKeyAttributeValue.toLowerCase().charAt(0)));
            } else {
                // The message quotes the trimmed value, so "ab" or a value that was all spaces
                // (quoted as "") is reported this way.
                logger.error(
                        "Found: hotkey attribute value \""
                                + hotKeyAttributeValue + "\"," + " expected attribute value containing"
                                + " exactly one digit or letter character.");
            }
        }

        return response;
    }

    /**
     * A null or empty halign gives DEFAULT_HALIGN without logging. Any other value is upper-cased
     * and looked up, so "right" gives "southeast". An unknown value is logged and null is
     * returned, which callers pass on unchanged.
     */
    private static String getHAlignmentFromAttributeValue(
            final String halign, final Logger logger) {
        final String anchorString;

        if (StringUtil.isEmpty(halign)) {
            anchorString = DEFAULT_HALIGN;
        } else {
            anchorString = HALIGN_ATTRIBUTE_VALUES.get(halign.toUpperCase());
            if (anchorString == null) {
                logger.error("Invalid value for attribute 'halign"
                        + "' with a value of '" + halign + '\'');
            }
        }

        return anchorString;
    }

    /**
     * A null valign returns null silently. Otherwise, ignoring case, top gives "northwest", center
     * or middle gives "west", and bottom gives "southwest". Any other value, including the empty
     * string, is logged and null is returned.
     */
    private static String getVAlignmentFromAttributeValue(
            final String valign, final Logger logger) {
        String anchorString = null;
        if (valign != null) {
            if ("top".equalsIgnoreCase(valign)) {
                anchorString = "northwest";
            } else if ("center".equalsIgnoreCase(valign)
                    || "middle".equalsIgnoreCase(valign)) {
                anchorString = "west";
            } else if ("bottom".equalsIgnoreCase(valign)) {
                anchorString = "southwest";
            } else {
                logger.error("Invalid value for attribute 'valign"
                        + "' with a value of '" + valign + '\'');
            }
        }
        return anchorString;
    }

    /**
     * Needs the enclosing item to have a non-empty ITEMS array whose last entry carries
     * IS_MULTIPLE_RESPONSE. That flag picks a CHECK_BOX (true) or a RADIO_BUTTON (false). The new
     * component is unnamed.
     */
    private static ContentNode makeInputComponent(
            final QTIParserContext context) {
        final ContentNode item = context.getPreviousContentNode(NodeType.ITEM);
        final ContentNode[] responses = (ContentNode[]) item
                .getAttribute(AttributeKey.ITEMS);
        final ContentNode lastResponse = responses[responses.length - 1];
        final Boolean isMultipleResponse = (Boolean) lastResponse
                .getAttribute(AttributeKey.IS_MULTIPLE_RESPONSE);
        // Form the proper input component based on whether the response
        // allows multiple answers.
        final ContentNode inputComponent;
        if (isMultipleResponse.booleanValue()) {
            inputComponent = new ContentNode(NodeType.CHECK_BOX, null);
        } else {
            inputComponent = new ContentNode(NodeType.RADIO_BUTTON, null);
        }
        return inputComponent;
    }

    /**
     * Runs when the element starts, before its children. It prepares everything close reads back:
     * the current node, its input component index and the registered input component.
     */
    @Override
    public void open(final Element element, final QTIParserContext context,
            final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        final ContentNode node = context.makeContentNode(NODE_TYPE);

        final String ident = element.getAttributeValue("ident");

        // The raw ident is kept on the label node and may be null.
        context.setAttribute(node, RESPONSE_LABEL_IDENT, ident);

        final ContentNode inputComponent = makeInputComponent(context);
        // addToPageComponents returns the new component's position. close reads it back through
        // INPUT_COMPONENT_INDEX.
        final int inputIndex = BasePageComponentHandler.addToPageComponents(
                context, logger, inputComponent);
        context.setAttribute(AttributeKey.INPUT_COMPONENT_INDEX, Integer.valueOf(inputIndex));

        final String halign = element.getAttributeValue("halign");
        // An empty halign anchors the node at "last_line_start". An unknown value passes the null
        // result to Anchor.fromString.
        final String anchorString = getHAlignmentFromAttributeValue(halign, logger);
        context.setAttribute(node, AttributeKey.ANCHOR, Anchor.fromString(anchorString));

        // Runs after this node exists but before this label's response is created, so it compares
        // only against responses attached by earlier close calls.
        checkDuplicateResponseLabelIdents(ident, context, logger);
    }

    /**
     * Adds the FLOW_MAT_BLOCKS nodes to parentBlock in array order. A null array adds nothing.
     */
    private static void setFlowMatBlocks(final ContentNode currentNode,
            final ContentNode parentBlock, final QTIParserContext context) {
        final ContentNode[] nodes = (ContentNode[]) currentNode
                .getAttribute(FLOW_MAT_BLOCKS);

        if (nodes != null) {
            for (int i = 0, max = nodes.length; i < max; ++i) {
                context.addChild(parentBlock, nodes[i]);
            }
        }
    }

    /**
     * Applies only when ACT_FOIL_LETTER_ANCHOR is non-empty. The value goes through the valign
     * table, so "bottom" gives "southwest", and is stored as a string on both the letter and
     * material blocks of the current label, which are read from the registry.
     */
    private static void setFoilLetterAttributes(
            final ContentNode currentNode, final QTIParserContext context,
            final Logger logger) {
        // ACT Foil Letter Anchor: determines the vertical anchor of the
        // choice letter and the foil material.
        final String foilLetterAnchor = (String) currentNode
                .getAttribute(ResponseLabelHandler.ACT_FOIL_LETTER_ANCHOR);

        if (!StringUtil.isEmpty(foilLetterAnchor)) {
            final String anchorString = getVAlignmentFromAttributeValue(
                    foilLetterAnchor, logger);
            final ContentNode foilLetterBlock = (ContentNode) ElementHandlerRegistry
                    .get("foilLetterBlock");
            final ContentNode foilMaterialBlock = (ContentNode) ElementHandlerRegistry
                    .get("foilMaterialBlock");
            context.setAttribute(foilLetterBlock,
                    AttributeKey.ANCHOR.toString(), anchorString);
            context.overwriteAttribute(foilMaterialBlock,
                    AttributeKey.ANCHOR.toString(), anchorString);
        }
    }

    /**
     * Reads the three foil blocks that setupDistractorFlows registered for this label. It then
     * applies the ACT valign, halign and width values to them.
     */
    private static void setFoilMaterialAttributes(
            final ContentNode currentNode, final QTIParserContext context,
            final Logger logger) {

        final ContentNode foilLetterBlock = (ContentNode) ElementHandlerRegistry
                .get("foilLetterBlock");
        final ContentNode foilMaterialBlock = (ContentNode) ElementHandlerRegistry
                .get("foilMaterialBlock");
        final ContentNode foilMaterialAlignmentBlock = (ContentNode) ElementHandlerRegistry
                .get("foilMaterialAlignmentBlock");

        // The vertical alignment of the foil material also sets the anchor
        // of the letter.
        final String foilMaterialValign = (String) currentNode
                .getAttribute(ResponseLabelHandler.ACT_FOIL_MATERIAL_VALIGN);

        // The valign value is stored exactly as given, without the table that the element's own
        // valign goes through, on both the letter and material blocks.
        if (!StringUtil.isEmpty(foilMaterialValign)) {
            context.setAttribute(foilLetterBlock,
                    AttributeKey.ANCHOR.toString(), foilMaterialValign);
            context.setAttribute(foilMaterialBlock,
                    AttributeKey.ANCHOR.toString(), foilMaterialValign);
        }

        // ACT Foil Material Horizontal Alignment
        // Determines horizontal alignment for answer foil material
        String foilMaterialHalign = (String) currentNode
                .getAttribute(ResponseLabelHandler.ACT_FOIL_MATERIAL_HALIGN);

        // Unlike valign, halign goes through the halign table. An unknown value is logged and null
        // is stored.
        if (!StringUtil.isEmpty(foilMaterialHalign)) {
            foilMaterialHalign = getHAlignmentFromAttributeValue(
                    foilMaterialHalign, logger);
            context.setAttribute(foilMaterialAlignmentBlock,
                    AttributeKey.ANCHOR.toString(), foilMaterialHalign);
        }

        // ACT Foil Material Width
        // Explicitly sets the foil material width.
        final String foilMaterialWidth = (String) currentNode
                .getAttribute(ResponseLabelHandler.ACT_FOIL_MATERIAL_WIDTH);

        if (!StringUtil.isEmpty(foilMaterialWidth)) {
            context.setAttribute(foilMaterialAlignmentBlock,
                    AttributeKey.WIDTH.toString(), foilMaterialWidth);
        }
    }

    /**
     * Sets the bottom inset of the enclosing flow node, since java.awt.Insets takes top, left,
     * bottom, right: 18 for normal, 9 for closer and 0 for closest. An empty value does nothing.
     * Any other value only logs a warning.
     */
    private static void setFoilSpacingAttributes(
            final ContentNode currentNode,
            final ContentNode currentFlowNode, final QTIParserContext context,
            final Logger logger) {
        // ACT Foil Spacing CSS Class
        // Sets the inter-foil spacing to "normal" (18 pt), "closer" (9 pt)
        // or "closest" (0 pt).
        final String cssClass = (String) currentNode
                .getAttribute(ResponseLabelHandler.ACT_FOIL_SPACING_CSS_CLASS);

        if (!StringUtil.isEmpty(cssClass)) {
            if ("foil_spacing_normal".equalsIgnoreCase(cssClass)) {
                context.setAttribute(currentFlowNode, AttributeKey.INSETS,
                        new Insets(0, 0, 18, 0));
            } else if ("foil_spacing_closer".equalsIgnoreCase(cssClass)) {
                context.setAttribute(currentFlowNode, AttributeKey.INSETS,
                        new Insets(0, 0, 9, 0));
            } else if ("foil_spacing_closest".equalsIgnoreCase(cssClass)) {
                context.setAttribute(currentFlowNode, AttributeKey.INSETS,
                        UserInterfaceUtilities.EMPTY_INSETS);
            } else {
                logger.warning("Invalid attribute for "
                        + "act_foil_spacing_css_class: value " + cssClass
                        + " was ignored.");
            }
        }
    }

    /**
     * Adds the MATERIAL_BLOCKS nodes in array order. It is called before setFlowMatBlocks, so
     * material blocks come before flow_mat blocks in the alignment block.
     */
    private static void setMaterialBlocks(final ContentNode currentNode,
            final ContentNode parentBlock, final QTIParserContext context) {
        final ContentNode[] nodes = (ContentNode[]) currentNode
                .getAttribute(MATERIAL_BLOCKS);

        if (nodes != null) {
            for (int i = 0, max = nodes.length; i < max; ++i) {
                context.addChild(parentBlock, nodes[i]);
            }
        }
    }

    /**
     * Copies the input index, and the page component indexes when present, onto the response. It
     * then links the response to the choice entry.
     */
    private static void setResponseAttributes(final QTIParserContext context,
            final ContentNode response, final int inputIndex,
            final Integer[] pageComponentIndex) {

        context.setAttribute(response, AttributeKey.INPUT_COMPONENT_INDEX,
                Integer.valueOf(inputIndex));
        if (pageComponentIndex != null) {
            context.setAttribute(response,
                    AttributeKey.PAGE_COMPONENT_INDEXES, pageComponentIndex);
        }

        // Now set the response to the associated choice:
        final ContentNode item = context.getPreviousContentNode(NodeType.ITEM);
        // The response goes to the last entry of the item's ITEMS array at the time of close, the
        // entry whose IS_MULTIPLE_RESPONSE flag makeInputComponent read.
        final ContentNode[] responses = (ContentNode[]) item
                .getAttribute(AttributeKey.ITEMS);
        context.addToAttributeArray(responses[responses.length - 1],
                AttributeKey.RESPONSES, response);
    }

    /**
     * Builds this label's layout tree. A response label block holds a horizontal foil block and a
     * vertical filler block. The foil block holds the letter block and the material block, and the
     * material block wraps the alignment block that receives the label's material. Element
     * attributes are applied first, then the ACT attributes of the current node. The whole tree is
     * attached to the flow found above the current node.
     */
    private static ContentNode setupDistractorFlows(final Element element,
            final QTIParserContext context, final Logger logger,
            final int inputIndex) {
        // Get the current node from the ContentNodeTree,
        // relative to the current element
        final ContentNode currentNode = context.getCurrentContentNode();
        // Find the previous MultipleChoice Node, relative to the current
        // node.
        final ContentNode renderChoice = context
                .getPreviousContentNode(NodeType.MULTIPLE_CHOICE_ITEM);

        final ContentNode fillerBlock = new ContentNode(NodeType.BLOCK, null);
        final ContentNode foilBlock = new ContentNode(NodeType.BLOCK, null);

        // A weight distribution set locally on the multiple choice node is
        // copied to the 'foilBlock' Node.
        final String choiceAlign = (String) renderChoice
                .getLocalAttribute(AttributeKey.WEIGHT_DISTRIBUTION);

        // Only a weight distribution set on the multiple choice node itself is copied, read with
        // getLocalAttribute. A value it does not set locally is not copied.
        if (choiceAlign != null) {
            context.setAttribute(foilBlock,
                    AttributeKey.WEIGHT_DISTRIBUTION, choiceAlign);
        }

        final ContentNode foilLetterBlock = new ContentNode(NodeType.BLOCK, null);
        final ContentNode foilMaterialAlignmentBlock = new ContentNode(
                NodeType.BLOCK, null);
        final ContentNode foilMaterialBlock = new ContentNode(NodeType.BLOCK, null);

        final ContentNode responseLabelBlock = new ContentNode(NodeType.BLOCK, null);

        // Register the foil blocks so they can be looked up by name.
        ElementHandlerRegistry.put("foilLetterBlock", foilLetterBlock);
        // These entries are replaced by every label, so the helper calls below see only the blocks
        // of the label being closed.
        ElementHandlerRegistry.put("foilMaterialBlock", foilMaterialBlock);
        ElementHandlerRegistry.put("foilMaterialAlignmentBlock",
                foilMaterialAlignmentBlock);

        context.setAttribute(responseLabelBlock, AttributeKey.IS_CONTROL_BLOCK, Boolean.TRUE);
        context.setAttribute(foilBlock, AttributeKey.FLOW_ORIENTATION, "h");
        context.setAttribute(foilBlock, AttributeKey.IS_CONTROL_BLOCK, Boolean.TRUE);

        context.setAttribute(foilLetterBlock, AttributeKey.IS_CONTROL_BLOCK, Boolean.TRUE);
        // Links the letter block to the input component that open added to the page components.
        context.addToAttributeArray(foilLetterBlock,
                AttributeKey.PAGE_COMPONENT_INDEXES, Integer.valueOf(inputIndex));

        context.setAttribute(foilMaterialBlock, AttributeKey.IS_CONTROL_BLOCK, Boolean.TRUE);
        context.setAttribute(foilMaterialAlignmentBlock,
                AttributeKey.IS_CONTROL_BLOCK, Boolean.TRUE);

        context.setAttribute(fillerBlock, AttributeKey.IS_CONTROL_BLOCK, Boolean.TRUE);
        context.setAttribute(fillerBlock, AttributeKey.FLOW_ORIENTATION, "v");

        // Set the alignments. The vertical alignment comes from the 'valign'
        // attribute and may later be overridden by ACT_FOIL_LETTER_ANCHOR or
        // ACT_FOIL_MATERIAL_VALIGN.
        final String valign = element
                .getAttributeValue("valign");
        // With a valign, both the letter and material blocks get its anchor. Without one, only the
        // material block gets LAST_LINE_START.
        if (valign != null) {
            final String anchorString = getVAlignmentFromAttributeValue(valign,
                    logger);
            // An unknown valign maps to null and is logged, and then neither block gets an anchor
            // here.
            if (!StringUtil.isEmpty(anchorString)) {
                context.setAttribute(foilLetterBlock,
                        AttributeKey.ANCHOR, Anchor.fromString(anchorString));
                context.setAttribute(foilMaterialBlock,
                        AttributeKey.ANCHOR, Anchor.fromString(anchorString));
            }
        } else {
            context.setAttribute(foilMaterialBlock,
                    AttributeKey.ANCHOR, Anchor.LAST_LINE_START);
        }

        String halign = element
                .getAttributeValue("halign");

        // Middle and center are rewritten to "top" before the lookup, so they give the "top"
        // anchor rather than "south" or "center" from the table.
        if ("middle".equalsIgnoreCase(halign)
                || "center".equalsIgnoreCase(halign)) {
            // treat this like 'top'
            halign = "top";
        }

        // Unlike open, an empty halign sets no anchor on the alignment block here.
        if (!StringUtil.isEmpty(halign)) {
            halign = getHAlignmentFromAttributeValue(halign, logger);
            context.setAttribute(foilMaterialAlignmentBlock,
                    AttributeKey.ANCHOR, Anchor.fromString(halign));
        }

        final String widthString = element
                .getAttributeValue("width");

        // The width text is stored unparsed under the WIDTH key's string form.
        if (!StringUtil.isEmpty(widthString)) {
            context.setAttribute(foilMaterialAlignmentBlock,
                    AttributeKey.WIDTH.toString(), widthString);
        }

        // These run after the element's valign, halign and width are applied, so ACT values are
        // set later than them. The letter anchor runs after the material valign.
        setFoilMaterialAttributes(currentNode, context, logger);
        setFoilLetterAttributes(currentNode, context, logger);

        // The enclosing flow is located here so the spacing insets and the finished tree both go
        // on it.
        final ContentNode currentFlowNode = (ContentNode) context
                .performSearch(new BaseFlowHandlerParentSearch(currentNode));
        setFoilSpacingAttributes(currentNode, currentFlowNode, context,
                logger);

        setMaterialBlocks(currentNode, foilMaterialAlignmentBlock, context);
        setFlowMatBlocks(currentNode, foilMaterialAlignmentBlock, context);

        // Assemble the block hierarchy and attach it to the enclosing flow.
        context.addChild(foilMaterialBlock, foilMaterialAlignmentBlock);
        // Letter block first, then material block, fixes their order inside the horizontal foil
        // block.
        context.addChild(foilBlock, foilLetterBlock);
        context.addChild(foilBlock, foilMaterialBlock);
        context.addChild(responseLabelBlock, foilBlock);
        context.addChild(responseLabelBlock, fillerBlock);
        // The tree is attached to the flow only after all of its children have been added.
        context.addChild(currentFlowNode, responseLabelBlock);

        return responseLabelBlock;
    }

    /**
     * Records the two input node types that makeInputComponent can create.
     */
    @Override
    protected void updateDocumentation(final QTIDocumentation documentation) {
        // The input node types created by this handler are radio buttons
        // and check boxes.
        documentation.addNodeType(NodeType.RADIO_BUTTON);
        documentation.addNodeType(NodeType.CHECK_BOX);
    }
}
