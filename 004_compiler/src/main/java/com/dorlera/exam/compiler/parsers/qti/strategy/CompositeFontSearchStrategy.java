package com.dorlera.exam.compiler.parsers.qti.strategy;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.StringUtil;
import com.dorlera.util.Validator;

import java.awt.Font;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.NodeValidator;

/**
 * <p>
 * A {@link QTIParserSearchStrategy} that collects the first font face, size and style found, stopping once all
 * of them are found or an assessment, item, section or object bank node is reached.
 * </p>
 */
public final class CompositeFontSearchStrategy extends BaseQTIParserStrategySearch {
    /**
     * Node Types for which the search can stop.
     */
    private static final Collection<NodeType> endNodeTypes = new HashSet<NodeType>(4);
    /**
     * The font face, null indicates no font face has yet been found.
     */
    private String face;
    /**
     * The logger, never null.
     */
    private final Logger logger;
    /**
     * The font size, null indicates none has yet been found.
     */
    private Integer size;
    /**
     * The Font Style id, null indicates none has yet been found.
     */
    private Integer style;

    static {
        // Reaching any of these types ends the search, even when some font values are still
        // missing.
        endNodeTypes.add(NodeType.ASSESSMENT);
        endNodeTypes.add(NodeType.ITEM);
        endNodeTypes.add(NodeType.SECTION);
        endNodeTypes.add(NodeType.OBJECT_BANK);
    }

    /**
     * Creates a new {@link CompositeFontSearchStrategy}.
     *
     * @param logger The {@link com.dorlera.exam.compiler.Logger}.
     */
    public CompositeFontSearchStrategy(final Logger logger) {
        Validator.notNull("logger", logger);
        this.logger = logger;
    }

    /**
     * Determines whether or not all the required data items are set.
     *
     * @return true if all the data has been found; false otherwise.
     */
    private boolean allDataFound() {
        return face != null && size != null && style != null;
    }

    /**
     * Determines whether or not any of the required data items are set.
     *
     * @return true if any of the data has been found; false otherwise.
     */
    private boolean anyDataFound() {
        return face != null || size != null || style != null;
    }

    /**
     * Determines if the given type of node has all the attributes required to be operated upon for this non-leaf
     * processor.
     *
     * @param type The {@link NodeType}
     * @return True if the underlying node can be that which is processed for this non-leaf strategy; false otherwise.
     */
    private static boolean checkNode(final NodeValidator type) {

        // Takes a NodeValidator so a NodeType can be passed. A node qualifies only if all three
        // font keys are allowed on it.
        return type.isAttributeAllowed(AttributeKey.FONT_FACE)
                && type.isAttributeAllowed(AttributeKey.FONT_STYLE)
                && type.isAttributeAllowed(AttributeKey.FONT_SIZE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean execute(final ContentNode node) {
        Validator.notNull("node", node);
        boolean found;
        // search on appropriate NodeTypes ...
        final NodeType type = node.getType();
        if (checkNode(type)) {
            // only set the first matching attributes that are found ...
            if (this.face == null) {
                this.face = (String) node.getAttribute(AttributeKey.FONT_FACE);
            }
            if (this.size == null) {
                this.size = (Integer) node.getAttribute(AttributeKey.FONT_SIZE);
            }
            if (this.style == null) {
                this.style = (Integer) node.getAttribute(AttributeKey.FONT_STYLE);
            }
        }
        // quick return if nothing more to check for
        found = endNodeTypes.contains(type) || allDataFound();
        // A page that does not end the search passes control to its layout. The layout's values
        // fill the open slots, and the layout's result decides whether to stop.
        if (!found && type.equals(NodeType.PAGE)) {
            // the search must continue with the page-layout, if it exists
            final ContentNode layout = (ContentNode) node.getAttribute(AttributeKey.PAGE_LAYOUT);
            if (layout != null) {
                found = execute(layout);
            }
        }
        return found;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getResult() {
        // A partial result is logged as an error but still returned. For example, a face with no
        // size triggers the message.
        if (anyDataFound() && !allDataFound()) {
            logger.error("Font face, size, and style are all required because some font information has been previously defined in this context");
        }
        // Each call builds a new Result; when nothing was found, all three fields are null.
        return (T) new Result(this.face, this.size, this.style);
    }

    /**
     * The result of this composite strategy.
     */
    public static final class Result {
        /**
         * Map of ContentNode font style IDs to tag letters.
         */
        private static final Map<Integer, Character> STYLE_TO_TAG = new HashMap<Integer, Character>(3);

        static {
            // Only Font.BOLD and Font.ITALIC produce a tag; any other id, or null, adds no style tag.
            STYLE_TO_TAG.put(Font.BOLD, 'b');
            STYLE_TO_TAG.put(Font.ITALIC, 'i');
        }

        private final String face;
        private final Integer size;
        private final Integer style;

        /**
         * Create result with all nulls
         */
        public Result() {
            // No check is made here that all values are null or all are set.
            this(null, null, null);
        }

        /**
         * Creates a new Result.
         * <p>
         * NOTE: either all of the inputs must be non null, or all null. anything else is an invalid state.
         * </p>
         *
         * @param face  The face, can be null.
         * @param size  The size, can be null.
         * @param style The style, can be null.
         */
        private Result(final @Nullable String face, final @Nullable Integer size, final @Nullable Integer style) {

            this.face = face;
            this.size = size;
            this.style = style;
        }

        /**
         * Wraps the given text in style and font tags, leaving out font attributes the element already defines.
         *
         * @param unformatted The text to format in place.
         * @param element     The element the text belongs to.
         */
        public void applyFormatting(final StringBuilder unformatted, final Element element) {
            // A null style gives a null lookup, so no tag is added.
            if (STYLE_TO_TAG.get(style) != null) {
                final char tagC = STYLE_TO_TAG.get(style);
                // The style tag is applied first, so the font tag added later wraps it. For
                // example, "x" with style 1, face "Arial" and size 3 becomes <font face="arial"
                // size="3"><b>x</b></font>.
                unformatted.insert(0, "<" + tagC + '>');
                unformatted.append("</").append(tagC).append('>');
            }
            if (this.face != null) {
                final StringBuilder font = new StringBuilder("<font");

                // The element's own fontface and fontsize attributes take precedence over the
                // values found.
                final String fontFaceAttrVal = element.getAttributeValue("fontface");
                final String fontsizeAttrVal = element.getAttributeValue("fontsize");
                // When the element defines both fontface and fontsize, no font tag is added at
                // all.
                if (fontFaceAttrVal == null || fontsizeAttrVal == null) {
                    if (fontFaceAttrVal == null) {
                        font.append(" face=\"").append(this.face.toLowerCase()).append('"');
                    }
                    // The size is written only when the search found one.
                    if (fontsizeAttrVal == null && this.size != null) {
                        font.append(" size=\"").append(size).append('"');
                    }
                    font.append('>');
                    unformatted.insert(0, font);
                    unformatted.append("</font>");
                }

            }
        }

        /**
         * Determines whether a font face and a positive size are set.
         *
         * @return true if the result is usable; false otherwise.
         */
        public boolean isValid() {
            // Requires a non-empty face and a positive size; the style is not checked. For
            // example, a size of 0 makes the result invalid.
            return !StringUtil.isEmpty(this.face) && this.size != null && this.size > 0;
        }
    }
}
