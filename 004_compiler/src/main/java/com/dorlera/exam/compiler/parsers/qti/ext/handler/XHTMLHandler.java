package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTICommentEnum;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import vue.exam.driver.ui.swing.text.AttributeParser;

/**
 * The <base>XHTMLHandler</base> is responsible for all XHTML content.
 */
public class XHTMLHandler extends BaseQTIHandler implements OpenCloseListener {

    /**
     * The internal buffer.
     */
    private final StringBuffer buffer;

    /**
     * Lets the package constructor handle only the XHTMLElement names.
     */
    private static final String[] EMPTY_ARGS = {};
    private static final String ID_ATTRIBUTE_NAME = "id";
    private static final String LEFT_BRACKET_CLOSE = "</";
    private static final String LEFT_BRACKET_OPEN = "<";
    private static final String RIGHT_BRACKET = ">";
    private static final String SPACE = " ";
    private static final String V_CLOSE = "\"";
    private static final String V_OPEN = "=\"";

    /**
     * Build a <base>XHTMLHandler</base> with the supplied buffer.
     *
     * @param aBuffer the buffer to use.
     */
    XHTMLHandler(final StringBuffer aBuffer) {
        this(aBuffer, EMPTY_ARGS);
    }

    /**
     * Build a <base>XHTMLHandler</base> with the supplied buffer and
     * list of elements.
     *
     * @param aBuffer the buffer to use.
     * @param elementNames A list of element names that will be handled.
     */
    protected XHTMLHandler(final StringBuffer aBuffer, final String... elementNames) {
        // The handled names are all XHTMLElement names followed by the extra names; duplicates are
        // kept.
        super(arrayConcat(XHTMLElement.getElementNames(), elementNames));
        // The handler keeps the caller's buffer itself, so output written here is visible through
        // it.
        buffer = aBuffer;
    }

    /**
     * Accumulate any element text as XHTML and clear the element's text.
     *
     * @param fromWhichElement the element from which to obtain accumulated text.
     */
    protected void accumulateXHTML(final Element fromWhichElement) {
        // Clearing the text after appending it stops the same text from being appended again when
        // open, close, elementOpening and elementClosed each flush the same element.
        append(fromWhichElement.getPCData());
        fromWhichElement.setPCData("");
    }

    /**
     * Append text to the internal buffer.
     *
     * @param text the text to append.
     */
    public void append(final String text) {
        buffer.append(text);
    }

    /**
     * Concatenate two arrays and return the result (not null).
     *
     * @param a one array, cannot be null.
     * @param b one array, cannot be null.
     *
     * @return an array combining the two input arrays.
     */
    protected static String[] arrayConcat(final String[] a, final String[] b) {
        // The result holds a's entries first, then b's.
        Validator.notNull("a", a);
        Validator.notNull("b", b);

        final String[] result = new String[a.length + b.length];

        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);

        return result;
    }

    /**
     * Construct and return the close tag of the supplied element.
     *
     * @param element the element to inspect.
     *
     * @return a non-empty string.
     */
    protected String asCloseTag(final Element element) {
        // Uses the qualified name so the close tag matches the one written by asOpenTag.
        return new StringBuilder(LEFT_BRACKET_CLOSE).
                append(element.getQualifiedName()).
                append(RIGHT_BRACKET).
                toString();
    }

    /**
     * Construct and return the open tag of the supplied element, omitting xml: attributes.
     *
     * @param element the element to inspect.
     *
     * @return a non-empty string.
     */
    protected String asOpenTag(final Element element) {
        Validator.notNull("element", element);

        final StringBuilder tag = new StringBuilder(LEFT_BRACKET_OPEN).
                append(element.getQualifiedName());

        // Attributes are written in the key order of getAttributes(). Any attribute with the xml:
        // prefix, such as xml:lang, is left out.
        for (final String attribute : element.getAttributes().keySet()) {
            if (attribute.startsWith("xml:")) {
                continue;
            }
            tag.append(SPACE).append(attribute).
                    append(V_OPEN).append(Element.escape(element.getAttributeValue(attribute))).
                    append(V_CLOSE);
        }
        tag.append(RIGHT_BRACKET);

        return tag.toString();
    }

    /**
     * Validate any element attributes, accumulate the element text and append the close tag.
     *
     * {@inheritDoc}
     */
    @Override
    public void close(final Element element, final QTIParserContext context, final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // forElement looks up by local name and returns null for a name outside XHTMLElement, so
        // only those elements can be closed here. Text is flushed before the close tag so it ends
        // up inside the element.
        XHTMLElement.forElement(element).validateAttributes(element.getAttributes(), logger);
        accumulateXHTML(element);
        buffer.append(asCloseTag(element));
    }

    /**
     * Forward the element to <code>accumulateXHTML</code>.
     *
     * {@inheritDoc}
     */
    @Override
    public void elementClosed(final Element element, final QTIParserContext context, final Logger logger) {
        // Flushes the given element's pending text now, so it keeps its place relative to later
        // output.
        accumulateXHTML(element);
    }

    /**
     * Forward the previous element to <code>accumulateXHTML</code>.
     *
     * {@inheritDoc}
     */
    @Override
    public void elementOpening(final Element element, final QTIParserContext context, final Logger logger) {
        // Flushes the previous element's text before anything for the new element is written.
        accumulateXHTML(context.getPreviousElement());
    }

    /**
     * Return, and then clear, the internal buffer.
     *
     * @return the buffered XHTML content.
     */
    public synchronized String getBuffer() {
        // The lock makes reading and clearing one step against other getBuffer calls; append does
        // not take this lock.
        final String bufferString = buffer.toString();
        buffer.setLength(0);
        return bufferString;
    }

    /**
     * Register the identity, accumulate the text of the previous element found
     * on the parse stack and append the open tag.
     *
     * {@inheritDoc}
     */
    @Override
    public void open(final Element element, final QTIParserContext context, final Logger logger) {
        Validator.notNull("element", element);
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // The identity is registered first. The previous element's text is then flushed so it
        // lands before this element's open tag.
        context.registerIdentity(element.getAttributeValue(ID_ATTRIBUTE_NAME));
        accumulateXHTML(context.getPreviousElement());
        buffer.append(asOpenTag(element));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void updateDocumentation(final QTIDocumentation documentation) {
        // Records "null" as the default for each attribute. The comment comes from QTICommentEnum,
        // from literal text, or is null.
        documentation.setDefault("class", "null",
                QTICommentEnum.AUTH_DEF_NOT_REQUIRED.getComment());
        documentation.setDefault("dir", "null",
                QTICommentEnum.AUTH_DEF_NOT_REQUIRED.getComment());
        documentation.setDefault("id", "null",
                QTICommentEnum.AUTH_DEF_NOT_REQUIRED.getComment());
        documentation.setDefault("lang", "null",
                QTICommentEnum.AUTH_DEF_NOT_REQUIRED.getComment());
        documentation.setDefault("xml:lang", "null",
                QTICommentEnum.AUTH_DEF_NOT_REQUIRED.getComment());
        documentation.setDefault("face", "null", null);
        documentation.setDefault("color", "null", null);
        documentation.setDefault("bgcolor", "null", null);
        documentation.setDefault("size", "null", null);
        documentation.setDefault("tab_stops", "null",
                "Need to determine default [aragraph tab stops (if any).");
        documentation.setDefault("align", "null",
                "Need to determine default paragraph alignment (if any).");
        documentation.addComment("title", QTICommentEnum.AUTH_DEF_NOT_REQUIRED.getComment());
        documentation.addComment("style", QTICommentEnum.AUTH_DEF_NOT_REQUIRED.getComment());
        // Event handler attributes are documented as invalid under the DTD.
        documentation.addComment("onmousemove", QTICommentEnum.DTD_INVALID.getComment());
        documentation.addComment("ondblclick", QTICommentEnum.DTD_INVALID.getComment());
        documentation.addComment("onmouseout", QTICommentEnum.DTD_INVALID.getComment());
        documentation.addComment("onkeyup", QTICommentEnum.DTD_INVALID.getComment());
        documentation.addComment("onkeydown", QTICommentEnum.DTD_INVALID.getComment());
        documentation.addComment("onkeypress", QTICommentEnum.DTD_INVALID.getComment());
        documentation.addComment("onmouseover", QTICommentEnum.DTD_INVALID.getComment());
        documentation.addComment("onmouseup", QTICommentEnum.DTD_INVALID.getComment());
        documentation.addComment("onclick", QTICommentEnum.DTD_INVALID.getComment());
        documentation.addComment("onmousedown", QTICommentEnum.DTD_INVALID.getComment());
        documentation.setDefault("type", "null", "text/groovy typically used");
    }

    /**
     * Utility class for validating the style attribute of elements handled by
     * <base>XHTMLHandler</base>.
     */
    private static class StyleValidator {

        /**
         * The set of style directives supported.
         */
        private static final Set<String> SUPPORTED_DIRECTIVES =
                new HashSet<>(Arrays.asList(
                        "text-indent",
                        "margin-left",
                        "margin-right",
                        "white-space",
                        "margin-top",
                        "margin-bottom",
                        "text-align"));

        /**
         * Validate the input CSS directives by making sure each directive is found in the set
         * of supported directives, and then handing off to <code>validateWhiteSpace</code>.
         *
         * @param css the CSS; null is ignored, empty is logged as an error.
         * @param logger used to capture log events.
         */
        private static void validate(final String css, final Logger logger) {
            // A missing style attribute is not an error. An empty one is logged, but parsing still
            // goes on.
            if (css == null) {
                return;
            }

            if (css.length() == 0) {
                logger.error("No style directives found in style attribute.");
            }

            // Only directive names are checked against SUPPORTED_DIRECTIVES; only the white-space
            // value is checked.
            final Map<String, String> directives = AttributeParser.parseAttributes(css);

            for (final String directive : directives.keySet()) {
                if (!SUPPORTED_DIRECTIVES.contains(directive)) {
                    logger.error(String.format("Found unsupported style directive [%s], supported are [%s]",
                            directive, SUPPORTED_DIRECTIVES));
                }
            }

            validateWhiteSpace(directives.get("white-space"), logger);
        }

        /**
         * Validate the whitespace.
         *
         * @param whiteSpaceDirective the white space directive.
         * @param logger the logger to use.
         */
        private static void validateWhiteSpace(final String whiteSpaceDirective, final Logger logger) {
            if (whiteSpaceDirective == null) {
                return;
            }

            final String[] values = AttributeParser.getValues(whiteSpaceDirective);

            // Extra values are logged, and only the first value is checked below.
            if (values.length > 1) {
                logger.error(String.format("Expected only one value for the white-space directive, but found [%s]",
                        whiteSpaceDirective));
            }

            // Passes only when the first value is exactly "pre-wrap".
            if (!"pre-wrap".equals(values[0])) {
                logger.error(String.format(
                        "Found unsupported white-space directive [%s], currently only [white-space:pre-wrap] is supported",
                        whiteSpaceDirective));
            }
        }
    }

    /**
     * Models all elements handed to <base>XHTMLHandler</base>
     */
    private enum XHTMLElement {

        /**
         * Each constant is a handled element. Its name feeds getElementNames and forElement, and
         * only P overrides validateAttributes.
         */
        B("b"),
        DYN("dyn"),
        EM("em"),
        FONT("font"),
        I("i"),
        S("s"),
        SPAN("span"),
        STRIKE("strike"),
        STRONG("strong"),
        SUB("sub"),
        SUP("sup"),
        U("u"),
        /**
         * Only a paragraph's style attribute is validated, and a missing one passes.
         */
        P("p") {
            @Override
            protected void validateAttributes(final Map<String, String> attributeMap, final Logger logger) {
                final String css = attributeMap.get("style");
                StyleValidator.validate(css, logger);
            }
        };
        private final String elementName;

        /**
         * Create a <base>XHTMLElement</base> with the given name
         *
         * @param elementName the supplied element name.
         */
        XHTMLElement(final String elementName) {
            // An empty name is rejected when the enum class is initialised.
            Validator.notEmpty("elementName", elementName);
            this.elementName = elementName;
        }

        /**
         * The factory method for forming XHTMLElements
         *
         * @param element the element to interpret
         *
         * @return the matching XHTMLElement, or null if the element's local name is not handled.
         */
        private static XHTMLElement forElement(final Element element) {
            // Compares the local name, without prefix, while asOpenTag and asCloseTag write the
            // qualified name.
            final String name = element.getLocalName();

            for (final XHTMLElement elem : XHTMLElement.values()) {
                if (elem.getName().equals(name)) {
                    return elem;
                }
            }

            return null;
        }

        /**
         * Get array of the element names.
         *
         * @return a non-empty array containing the names of the elements to be handled
         *         by <base>XHTMLHandler</base>.
         */
        private static String[] getElementNames() {
            // Names follow the order in which the constants are declared.
            final XHTMLElement[] values = values();
            final String[] names = new String[values.length];

            for (int i = 0; i < values.length; i++) {
                names[i] = values[i].getName();
            }

            return names;
        }

        /**
         * Get the element name.
         *
         * @return a non-empty string.
         */
        private String getName() {
            return elementName;
        }

        /**
         * Validate the attributes of this element; does nothing by default.
         *
         * @param attributeMap the element's attributes.
         * @param logger used to capture validation errors.
         */
        protected void validateAttributes(final Map<String, String> attributeMap,
                final Logger logger) {
        }
    }
}
