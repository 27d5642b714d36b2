/*
 * Collects HTML fragments for a single text page component and turns them into a TEXT content
 * node. setTextElement makes the accumulator prepared, and optional setters supply layout values.
 * Each append records its fragment's raw offset, its style defaults, its nested component indices
 * and the decoration targets for its label and for any classed spans. makeStyledTextNode wraps the
 * buffer in html and body tags, builds a StyledTextDocument from it, and stores the plain text and
 * formatting on the page's last text node. It then registers the labelled decoration runs in
 * ElementHandlerRegistry and resets every field for the next text.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.strategy.PageNodeSearchStrategy;
import com.dorlera.exam.compiler.parsers.qti.strategy.QTIParserSearchStrategy;
import com.dorlera.exam.compiler.parsers.qti.util.DecorationRun;
import com.dorlera.exam.compiler.parsers.qti.util.ElementHandlerRegistry;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.exam.core.script.GroovyCompiler;
import com.dorlera.exam.driver.ui.swing.text.FormattingByteArrayBuilder;
import com.dorlera.exam.driver.ui.swing.text.InvalidHTMLException;
import com.dorlera.exam.driver.ui.swing.text.StyledTextDocument;
import com.dorlera.util.Validator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;

import org.jetbrains.annotations.Nullable;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.ui.util.Anchor;

public final class StyledTextAccumulatorImpl implements StyledTextAccumulator {
    private static final String CLOSE_BODY = "</body>";

    private static final String CLOSE_HTML = "</html>";

    /**
     * Matches the literal start of each object tag. With COMMENTS the leading "#" line is ignored,
     * so only "<object" is searched for.
     */
    private static final Pattern OBJECT = Pattern.compile(
            "# Find an object tag start \n" +
            "<object",
            Pattern.DOTALL | Pattern.COMMENTS
    );

    /**
     * One matcher shared by every instance and every call; indexObjectTags resets it onto new
     * input before each use.
     */
    private static final Matcher OBJECT_INDEXER = OBJECT.matcher("");

    /**
     * Body open tag used when an anchor is set; %s receives the anchor's horizontal alignment.
     */
    private static final String OPEN_BODY = "<body align=\"%s\">";

    private static final String OPEN_HTML = "<html>";

    /**
     * Matches a span start tag that has a class attribute, capturing the class value as group 1,
     * then lazily runs to the first following span close tag. A span without a class attribute is
     * not matched.
     */
    private static final Pattern SPAN = Pattern.compile(
            "# Find a span tag followed by anything that is not a close bracket \n" +
            "<span[^>]+" +
            "# ...the class attribute (we want this pattern to not match if no class attribute is present)\n" +
            "#    followed by some form of =\" or =' \n" +
            "class\\s*=\\s*['\"]" +
            "# ...this memory group (1) contains the class attribute value\n" +
            "([^\"']+)" +
            "# ...and close the attribute value followed by anything up to the close of the open tag\n" +
            "['\"][^>]*?>" +
            "# ...now include any old garbage up to and including the close tag.\n" +
            ".*?</span[^>]*?>",
            Pattern.DOTALL | Pattern.COMMENTS
    );

    private static final Matcher SPAN_MATCHER = SPAN.matcher("");

    /**
     * Null until setAnchor is called, and null again after reset; it decides whether the body tag
     * carries an align attribute.
     */
    private Anchor anchor;

    private final PageComponentAccumulator componentAccumulator;

    private Integer componentHeight;

    private Integer componentWidth;

    /**
     * Targets are pushed in append order, so firstElement is the oldest, while registration pops
     * them in reverse.
     */
    private final Stack<DecorationTarget> decorationTargets = new Stack<DecorationTarget>();

    /**
     * Number of &nbsp; entities placed before the text; 0 after reset.
     */
    private Integer firstLineIndent = 0;

    private final GroovyCompiler groovyCompiler;

    private Integer minHeight;

    private Integer minWidth;

    /**
     * Indices of page components nested in this text, gathered across all appends in call order.
     */
    private final LinkedList<Integer> nestedPageComponentIndeces = new LinkedList<Integer>();

    private final String strategyName;

    /**
     * Appended HTML without the html and body wrapper; getTextBuffer adds the wrapper on each
     * call.
     */
    private final StringBuilder textBuffer = new StringBuilder();

    /**
     * Non-null means prepared; holds a copy of the first element given since the last reset.
     */
    private Element textElement;

    /**
     * Style defaults keyed by the raw offset at which the matching fragment starts in the wrapped
     * buffer.
     */
    private final Map<Integer, Style> textStyleDefaults
            = new HashMap<Integer, Style>(1);

    public StyledTextAccumulatorImpl(final String strategyName,
                                     final PageComponentAccumulator componentAccumulator, final GroovyCompiler groovyCompiler) {
        Validator.notNull("strategyName", strategyName);
        Validator.notNull("componentAccumulator", componentAccumulator);

        this.strategyName = strategyName;
        this.componentAccumulator = componentAccumulator;
        this.groovyCompiler = groovyCompiler;
    }

    @Override
    public void append(final String text, final String label, final Logger logger) {
        // Same as the full append, but with no style defaults and no nested components.
        append(text, label, logger, null, NO_PAGE_COMPONENTS);
    }

    @Override
    public void append(final String text, final String label, final Logger logger, @Nullable final Style styleDefaults,
                       final Integer[] pageComponentIndeces) {
        Validator.notNull("text", text);
        Validator.notNull("pageComponentIndeces", pageComponentIndeces);

        // The indices are recorded before the empty-text check, so an empty fragment still
        // contributes its nested components.
        nestedPageComponentIndeces.addAll(Arrays.asList(pageComponentIndeces));

        if (text.length() < 1) {
            return;
        }

        try {
            // The new fragment's offset is the raw length of the current wrapped buffer. For the
            // first fragment getTextBuffer returns "", so its offset is 0.
            final int rawBufferLength = FormattingByteArrayBuilder.calculateRawLength(getTextBuffer());
            // All targets are computed before any is pushed. If measuring throws, nothing is
            // pushed and the text is not appended, so the fragment is dropped and only the error
            // is logged.
            for (final DecorationTarget target : createDecorationTargets(label, rawBufferLength, text)) {
                decorationTargets.push(target);
            }

            textBuffer.append(text);
            if (styleDefaults != null) {
                textStyleDefaults.put(rawBufferLength, styleDefaults);
            }

        } catch (final IOException ioe) {
            logger.error(ioe);

        } catch (final BadLocationException ble) {
            logger.error(ble);

        } catch (final InvalidHTMLException htmlEx) {
            logger.error(
                    String.format(
                            "An invalid HTML element has been encountered [%s]. This is most likely caused by a missing close " +
                                    "tag in your HTML formatting.",
                            htmlEx.getMessage()
                    )
            );
        }
    }

    /**
     * Builds one target per classed span in text, labelled with its class value. Each start is
     * rawBufferLength plus the raw length before the span plus a correction. That correction is
     * the difference between measuring the text up to the span's end in one piece and measuring
     * its prefix and the span separately.
     */
    static List<DecorationTarget> createDecorationTargets(final int rawBufferLength, final String text)
            throws IOException, BadLocationException {
        final List<DecorationTarget> decorationTargets = new ArrayList<DecorationTarget>();

        SPAN_MATCHER.reset(text);
        // Each search starts where the previous match ended, so matches never overlap.
        for (int matchPointer = 0, end; SPAN_MATCHER.find(matchPointer); matchPointer = end) {
            final int start = SPAN_MATCHER.start();
            end = SPAN_MATCHER.end();

            final String classAttr = SPAN_MATCHER.group(1);
            final String span = text.substring(start, end);

            final int preMatchOffset = FormattingByteArrayBuilder.calculateRawLength(text.substring(0, start));
            final int rawTextLength = FormattingByteArrayBuilder.calculateRawLength(span);
            final int inclusiveRawLength = FormattingByteArrayBuilder.calculateRawLength(text.substring(0, end));
            // For example, a prefix of raw length 5 and a span of 3, with 8 measured for both
            // together, give offset 0 and start rawBufferLength + 5. If the whole measured 9, the
            // offset would be 1.
            final int offset = inclusiveRawLength - (preMatchOffset + rawTextLength);
            decorationTargets.add(new DecorationTarget(classAttr, rawBufferLength + preMatchOffset + offset, rawTextLength));
        }

        return decorationTargets;
    }

    /**
     * The first target covers the whole fragment under label; a null label makes it unlabeled, and
     * registration skips it. The span targets follow it.
     */
    private static List<DecorationTarget> createDecorationTargets(final String label, final int rawBufferLength, final String text)
            throws BadLocationException, IOException {
        final List<DecorationTarget> decorationTargets = new ArrayList<DecorationTarget>();

        final int rawTextLength = FormattingByteArrayBuilder.calculateRawLength(text);
        decorationTargets.add(new DecorationTarget(label, rawBufferLength, rawTextLength));

        decorationTargets.addAll(createDecorationTargets(rawBufferLength, text));

        return decorationTargets;
    }

    private String generateBodyOpen() {
        return anchor == null ? "<body>" : String.format(OPEN_BODY, anchor.getHorizontalAlignment());
    }

    private String generateIndentation() {
        final StringBuilder indentation = new StringBuilder();
        // For example, firstLineIndent 3 yields "&nbsp;&nbsp;&nbsp;".
        for (int i = 0; i < firstLineIndent; i++) {
            indentation.append("&nbsp;");
        }

        return indentation.toString();
    }

    /**
     * Finds the page through PageNodeSearchStrategy and returns its last TEXT component. Returns
     * null when there is no page, no PAGE_COMPONENTS attribute or no TEXT component.
     */
    private static ContentNode getPreviousTextNode(final QTIParserContext context) {
        Validator.notNull("context", context);

        final QTIParserSearchStrategy strategy = new PageNodeSearchStrategy();
        final ContentNode pageNode = (ContentNode) context.performSearch(strategy);
        if (pageNode == null) {
            return null;
        }

        final ContentNode[] pageComponents = (ContentNode[]) pageNode.getAttribute(AttributeKey.PAGE_COMPONENTS);
        if (pageComponents == null) {
            return null;
        }

        // the last text component on the page
        ContentNode textNode = null;
        for (int i = pageComponents.length - 1; i >= 0; i--) {
            if (NodeType.TEXT.equals(pageComponents[i].getType())) {
                textNode = pageComponents[i];
                break;
            }
        }

        return textNode;
    }

    public String getTextBuffer() {
        // An empty buffer gets no wrapper at all, which is why the first fragment's raw offset is
        // 0.
        if (textBuffer.length() == 0) {
            return "";
        }

        // For example, with no anchor, indent 2 and buffer "Hi", the result is
        // "<html><body>&nbsp;&nbsp;Hi</body></html>".
        final StringBuilder cache = new StringBuilder(OPEN_HTML);
        cache.append(generateBodyOpen());

        cache.append(generateIndentation());
        cache.append(indexObjectTags(textBuffer.toString()));

        cache.append(CLOSE_BODY);
        cache.append(CLOSE_HTML);

        return cache.toString();
    }

    /**
     * Adds component_index="0", "1" and so on after each "<object" in document order. For example,
     * "<object><object>" becomes "<object component_index="0"><object component_index="1">".
     */
    private static StringBuilder indexObjectTags(final String html) {
        int index = 0;
        final StringBuilder indexed = new StringBuilder(html);

        OBJECT_INDEXER.reset(indexed);
        String insertion;
        // The search restarts at the end of the match plus the length of the text just inserted,
        // so an inserted attribute is never searched again.
        for (int matchPointer = 0; OBJECT_INDEXER.find(matchPointer); matchPointer += insertion.length()) {
            matchPointer = OBJECT_INDEXER.end();
            insertion = String.format(" %s=\"%d\"", "component_index", index++);

            indexed.insert(OBJECT_INDEXER.end(), insertion);
        }

        return indexed;
    }

    public void init() {
        reset();
    }

    public boolean isPrepared() {
        return textElement != null;
    }

    public void makeStyledTextNode(final QTIParserContext context, final Logger logger) {
        Validator.notNull("context", context);
        Validator.notNull("logger", logger);

        // setTextElement must have run since the last reset; otherwise this throws.
        if (!isPrepared()) {
            throw new IllegalStateException("Not in prepared state");
        }

        // The copied element is given an empty attribute map by setTextElement; the context's
        // unique node name is the fallback ident.
        final String ident = textElement.getAttributeValue("label", context.createUniqueNodeName());
        final ContentNode pageComponent = new ContentNode(NodeType.TEXT, ident);

        // The new TEXT node is added to the page first, and its page index is reported to
        // componentAccumulator under strategyName.
        final int index = BasePageComponentHandler.addToPageComponents(context, logger, pageComponent);
        componentAccumulator.addComponent(index, pageComponent, strategyName);

        // Text, formatting and optional attributes go to the last TEXT component of the page,
        // looked up again, rather than to pageComponent itself.
        final ContentNode textNode = getPreviousTextNode(context);
        try {
            // Any failure while building the document or its formatting is logged, and processing
            // continues without the TEXT and TEXT_FORMATTING attributes.
            final DefaultStyledDocument styledTextDocument = new StyledTextDocument(getTextBuffer(), textStyleDefaults);
            context.setAttribute(
                    textNode, AttributeKey.TEXT, styledTextDocument.getText(0, styledTextDocument.getLength())
            );

            context.setAttribute(
                    textNode,
                    AttributeKey.TEXT_FORMATTING,
                    FormattingByteArrayBuilder.summonFormattingByteArrayHorror(
                            styledTextDocument, 0, styledTextDocument.getLength(), groovyCompiler
                    )
            );

        } catch (final Exception ex) {
            logger.error("Unable to create text node: " + ex.toString());
        }

        setOptionalAttribute(context, textNode);

        // The nearest ITEM node; without one, registration returns at once and reset then discards
        // the targets.
        final ContentNode item = context.getPreviousContentNode(NodeType.ITEM);
        final String itemName = item == null ? null : item.getName();

        // Only the oldest target is shifted by the indent. It was measured against an empty
        // buffer, whose wrapped form has no indentation, whereas later appends measure a buffer
        // that already includes the &nbsp; entities.
        if (!decorationTargets.empty()) {
            decorationTargets.firstElement().startPos += firstLineIndent;
        }

        DecorationTarget.registerDecorationTargets(decorationTargets, itemName, textNode.getName(), logger);

        // Clearing here makes the accumulator unprepared, so a new setTextElement call is needed
        // before the next node.
        reset();
    }

    /**
     * Restores every per-text field, including the target stack; targets not yet registered are
     * lost.
     */
    private void reset() {
        textBuffer.delete(0, textBuffer.length());
        anchor = null;
        componentHeight = null;
        componentWidth = null;
        minHeight = null;
        minWidth = null;
        textElement = null;
        firstLineIndent = 0;
        textStyleDefaults.clear();
        nestedPageComponentIndeces.clear();
        decorationTargets.clear();
    }

    /**
     * Each setter rejects null and returns the value it replaced; reset sets them back to null.
     */
    public Anchor setAnchor(final Anchor anchor) {
        Validator.notNull("anchor", anchor);

        final Anchor previous = this.anchor;
        this.anchor = anchor;

        return previous;
    }

    public Integer setComponentHeight(final Integer componentHeight) {
        Validator.notNull("componentHeight", componentHeight);

        final Integer previous = this.componentHeight;
        this.componentHeight = componentHeight;

        return previous;
    }

    public Integer setComponentWidth(final Integer componentWidth) {
        Validator.notNull("componentWidth", componentWidth);

        final Integer previous = this.componentWidth;
        this.componentWidth = componentWidth;

        return previous;
    }

    public Integer setFirstLineIndent(final Integer firstLineIndent) {
        // Unlike the other setters, null here leaves the indent unchanged and returns the current
        // value; negative values are rejected.
        if (firstLineIndent == null) {
            return this.firstLineIndent;
        }

        Validator.notNegative("firstLineIndent", firstLineIndent);

        final Integer previous = this.firstLineIndent;
        this.firstLineIndent = firstLineIndent;

        return previous;
    }

    public Integer setMinHeight(final Integer minHeight) {
        Validator.notNull("minHeight", minHeight);

        final Integer previous = this.minHeight;
        this.minHeight = minHeight;

        return previous;
    }

    public Integer setMinWidth(final Integer minWidth) {
        Validator.notNull("minWidth", minWidth);

        final Integer previous = this.minWidth;
        this.minWidth = minWidth;

        return previous;
    }

    /**
     * Only values that were set are written; nested indices are written in the order append
     * gathered them.
     */
    private void setOptionalAttribute(final QTIParserContext context, final ContentNode textNode) {
        if (minWidth != null) {
            context.setAttribute(textNode, AttributeKey.MIN_WIDTH, minWidth);
        }

        if (minHeight != null) {
            context.setAttribute(textNode, AttributeKey.MIN_HEIGHT, minHeight);
        }

        if (componentHeight != null) {
            context.setAttribute(textNode, AttributeKey.HEIGHT, componentHeight);
        }

        if (componentWidth != null) {
            context.setAttribute(textNode, AttributeKey.WIDTH, componentWidth);
        }

        if (!nestedPageComponentIndeces.isEmpty()) {
            context.setAttribute(
                    textNode, AttributeKey.PAGE_COMPONENT_INDEXES,
                    nestedPageComponentIndeces.toArray(new Integer[nestedPageComponentIndeces.size()])
            );
        }
    }

    public void setTextElement(final Element element) {
        Validator.notNull("element", element);

        // Only the first element since the last reset is kept, and later calls are ignored. The
        // copy keeps the URI and names but gets an empty attribute map.
        if (textElement == null) {
            this.textElement = new Element(
                    element.getURI(),
                    element.getLocalName(),
                    element.getQualifiedName(),
                    new HashMap<String, String>(0), 1, 1
            );
        }
    }

    /**
     * A labelled run of raw text, given by start offset and length. startPos is mutable only so
     * that makeStyledTextNode can add the first-line indent.
     */
    protected static final class DecorationTarget {
        private final int length;
        private int startPos;
        private final String targetLabel;

        private DecorationTarget(final String targetLabel, final int startPos, final int length) {
            this.targetLabel = targetLabel;
            this.startPos = startPos;
            this.length = length;
        }

        /**
         * Both position getters return decimal strings rather than ints.
         */
        String getLength() {
            return Integer.toString(length);
        }

        String getStartPos() {
            return Integer.toString(startPos);
        }

        String getTargetLabel() {
            return targetLabel;
        }

        private boolean isLabeled() {
            return targetLabel != null;
        }

        /**
         * Drains the stack into ElementHandlerRegistry and returns early when itemName is null. It
         * records each labelled target as a DecorationRun on the component, and adds its label to
         * the item's label list.
         */
        @SuppressWarnings("unchecked")
        private static void registerDecorationTargets(final Stack<DecorationTarget> decorationTargets, final String itemName,
                                                      final String componentName, final Logger logger) {
            if (itemName == null) {
                return;
            }

            Validator.notNull("componentName", componentName);
            Validator.notNull("logger", logger);

            // A registry map shared across calls, keyed by item name, holding every label used in
            // that item.
            Map<String, List<String>> itemToLabels = (Map<String, List<String>>) ElementHandlerRegistry.get("item_to_labels");
            if (itemToLabels == null) {
                itemToLabels = new HashMap<String, List<String>>();
                itemToLabels.put(itemName, new ArrayList<String>());

                ElementHandlerRegistry.put("item_to_labels", itemToLabels);
            }

            List<String> labels = itemToLabels.get(itemName);
            if (labels == null) {
                labels = new ArrayList<String>();
                itemToLabels.put(itemName, labels);
            }

            // Popping empties the stack in reverse push order. Unlabeled targets are skipped, and
            // a label used twice is listed twice.
            while (!decorationTargets.empty()) {
                final DecorationTarget target = decorationTargets.pop();
                if (!target.isLabeled()) {
                    continue;
                }

                // Each label has its own registry list of runs, created on first use.
                List<DecorationRun> runs = (List<DecorationRun>) ElementHandlerRegistry.get(target.getTargetLabel());
                if (runs == null) {
                    runs = new ArrayList<DecorationRun>();
                    ElementHandlerRegistry.put(target.getTargetLabel(), runs);
                }

                runs.add(new DecorationRun(componentName, target.startPos, target.length));
                labels.add(target.getTargetLabel());
            }
        }

        @Override
        public String toString() {
            return "[DecorationTarget: targetLabel=\"" + targetLabel + "\"; startPos=" + startPos + "; length=" + length + "]";
        }
    }
}
