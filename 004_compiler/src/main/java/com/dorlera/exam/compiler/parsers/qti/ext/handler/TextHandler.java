/*
 * Turns a text element into styled text appended to a shared StyledTextAccumulator. open reads
 * width and height (width falls back to a context search), checks them, hands them to the
 * accumulator, and applies the enclosing block's anchor and a searched first-line indent. It then
 * registers the element and makes a TEXT content node. close builds the text from the XHTML
 * handler's buffer followed by the element's character data, applies any valid font found by a
 * context search, and wraps the result in the header and footer. It appends that text with a
 * logical style built from fontface/fontsize and the page component indexes of the context's
 * current node.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.strategy.CompositeFontSearchStrategy;
import com.dorlera.exam.compiler.parsers.qti.strategy.FindFirstLineIndentSearchStrategy;
import com.dorlera.exam.compiler.parsers.qti.strategy.TextHandlerWidthSearchStrategy;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

import java.util.Map;

import javax.swing.event.ChangeListener;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.ui.util.Anchor;

final class TextHandler extends BaseQTIHandler {

    /**
     * Set up by open (size, anchor, indent, element) and filled by close with the finished text.
     */
    private final StyledTextAccumulator  accumulator;
    /**
     * Appended after the formatted text in formatText; the constructor rejects null.
     */
    private final String                 footer;
    /**
     * Inserted before the formatted text in formatText; the constructor rejects null.
     */
    private final String                 header;
    /**
     * Its buffer holds the XHTML that comes before the element's character data in the formatted
     * text.
     */
    private final XHTMLHandler  xhtmlBuffer;

    /**
     * elements are the element names this handler serves, passed to the base class with
     * NodeType.TEXT; accumulator, header and footer must be non-null.
     */
    TextHandler (final StyledTextAccumulator accumulator,
                 final XHTMLHandler xhtmlBuffer,
                 final String header, 
                 final String footer,
                 final String... elements) {
        
        super (NodeType.TEXT, elements);
        Validator.notNull ("accumulator", accumulator);
        Validator.notNull ("header", header);
        Validator.notNull ("footer", footer);
        this.accumulator = accumulator;
        this.header = header;
        this.footer = footer;
        this.xhtmlBuffer = xhtmlBuffer;
    
    }

    public void close (final Element element,
                       final QTIParserContext context,
                       final Logger logger) {
        
        final String formattedText = this.formatText (element, context, logger);
        final Style  logicalStyle = TextHandler.makeLogicalStyle (element, logger);
        final ContentNode tempTextNode = context.getCurrentContentNode ();
        // The attribute may be absent, in which case the cast yields null.
        Integer[]         pageComponentIndeces = (Integer   [])
                            tempTextNode.getAttribute (AttributeKey.PAGE_COMPONENT_INDEXES);
        
        // Substituting NO_PAGE_COMPONENTS means the accumulator never receives a null index array.
        if (pageComponentIndeces == null) {
            pageComponentIndeces = StyledTextAccumulator.NO_PAGE_COMPONENTS; 
        }
        
        this.accumulator.append (formattedText, element.getAttributeValue ("label"), logger,
                                 logicalStyle, pageComponentIndeces);
        
    }

    /**
     * Output order is header, then the whitespace-adjusted XHTML buffer, then the adjusted
     * character data, then footer; only the middle two take font formatting.
     */
    private String formatText (final Element element,
                                       final QTIParserContext context,
                                       final Logger logger) {
        
        Validator.notNull ("context", context);
        Validator.notNull ("logger", logger);
        Validator.notNull ("element", element);
        final String xhtml = WhiteSpaceMutator.mutateParagraphWhiteSpace (this.xhtmlBuffer.getBuffer ());
        final String pcData = WhiteSpaceMutator.mutateCDATA (element.getPCData ());
        final StringBuilder unformatted = new StringBuilder (xhtml).append (pcData);
        final CompositeFontSearchStrategy.Result flowFont = (CompositeFontSearchStrategy.Result)
            context.performSearch (new CompositeFontSearchStrategy (logger));
        
        // An invalid search result leaves the text without font formatting.
        if (flowFont.isValid ()) {
            flowFont.applyFormatting (unformatted, element);
        }
        
        // The header and footer are added after formatting, so applyFormatting never sees them.
        return unformatted.insert (0, this.header).append (this.footer).toString ();
        
    }

    /**
     * Removes fontface and fontsize from the map returned by getAttributes and copies them onto a
     * fresh LogicalStyle; a missing attribute leaves that property unset.
     */
    private static Style makeLogicalStyle (final Element element,
                                           final Logger logger) {
        
        final Map<String, String> attributes = element.getAttributes ();
        final String fontFace = attributes.remove ("fontface");
        final String fontSize = attributes.remove ("fontsize");
        final Style style = new LogicalStyle ();
        
        if (fontFace != null) {
            StyleConstants.setFontFamily (style, fontFace);
        }

        if (fontSize != null) {

            Integer size = null;

            try {
                size = Integer.valueOf (fontSize);
            }
            catch (NumberFormatException exception) {
                // For example, "12pt" fails to parse, is logged, and the style is returned with
                // only the font family, if one was given.
                logger.error (String.format ("Cannot convert font size [%s] to a number", fontSize));
                return style;
            }

            // For example, fontsize "14" gives a font size of 14.
            StyleConstants.setFontSize (style, size);

        }
        
        return style;
        
    }

    /**
     * Logs the failing name and value as an error and returns false when value is not a decimal
     * int; true otherwise.
     */
    private static boolean isInteger (final String name,
                                      final String value,
                                      final Logger logger) {

        try {
            Integer.parseInt (value);
            return true;
        }
        catch (NumberFormatException exception) {
            logger.error (String.format ("Cannot convert %s [%s] to a number", name, value));
            return false;
        }

    }

    @Override
    public void open (final Element element,
                      final QTIParserContext context,
                      final Logger logger) {
        
        Validator.notNull ("element", element);
        Validator.notNull ("context", context);
        Validator.notNull ("logger", logger);
        final Map<String, String> attributes = element.getAttributes ();
        
        // Removing the attribute takes it out of the element's attribute map; only a missing width
        // triggers the context search.
        String width = attributes.remove ("width");
        
        if (width == null) {
            width = (String) context.performSearch (new TextHandlerWidthSearchStrategy ());
        }

        // A non-numeric width is logged inside isInteger and then skipped entirely.
        if ((width != null) && TextHandler.isInteger ("width", width, logger)) {
            
            final Integer inputW = Integer.parseInt (width);
            
            // A width of zero or less is logged as an error but is still passed to the accumulator
            // below.
            if (inputW.intValue () <= 0) {
                logger.error ("Width attribute specified on '" +
                              element.getQualifiedName () +
                              "' must be greater than zero, not " +
                              inputW + '.');
                
            }
            
            // A non-null return that differs from the input triggers the warning; an equal value,
            // e.g. 200 after 200, passes silently.
            final Integer outputW = this.accumulator.setComponentWidth (inputW);
            
            if ((outputW != null) && !outputW.equals (inputW)) {
                logger.warning  ("Width was specified on consecutive elements. Previous width will be ignored: " +
                                         outputW);
            }
            
        }
        
        final String height = attributes.remove ("height");

        if ((height != null) && TextHandler.isInteger ("height", height, logger)) {

            final Integer inputH = Integer.parseInt (height);

            if (inputH.intValue () <= 0) {
                logger.error ("Height attribute specified on '" +
                              element.getQualifiedName () +
                              "' must be greater than zero, not " +
                              inputH + '.');

            }

            // Unlike width, any non-null return warns, even when it equals the new height.
            final Integer outputH = this.accumulator.setComponentHeight (inputH);

            if (outputH != null) {
                logger.warning ("Height was specified on consecutive elements. Previous height will be ignored: " +
                                outputH);
            }

        }

        // The anchor comes from the nearest earlier BLOCK node and is applied only when that node
        // has one.
        final ContentNode blockNode = context.getPreviousContentNode (NodeType.BLOCK);
        final Anchor anchor = (Anchor) blockNode.getAttribute (AttributeKey.ANCHOR);
        
        //apply anchor
        if (anchor != null) {
            this.accumulator.setAnchor (anchor);
        }
        
        //apply first line indent found by the search
        this.accumulator.setFirstLineIndent ((Integer)
            context.performSearch (new FindFirstLineIndentSearchStrategy ()));
        
        // texttype is dropped here; updateDocumentation notes that text nodes are produced as
        // text/html anyway.
        attributes.remove ("texttype");
        this.accumulator.setTextElement (element);
        context.makeContentNode (NodeType.TEXT);

    }

    /**
     * A Style with no name; change listeners are accepted but ignored, so it carries only the
     * attribute values set in makeLogicalStyle.
     */
    @SuppressWarnings("serial")
    public static class LogicalStyle extends SimpleAttributeSet implements Style {

        public String getName () {
            return null;
        }

        public void addChangeListener (final ChangeListener listener) {}

        public void removeChangeListener (final ChangeListener listener) {}

    }

    @Override
    protected void updateDocumentation (final QTIDocumentation documentation) {
        documentation.addComment ("texttype",
                                  "Despite default of text/plain, compiler creates a text NodeType with texttype of text/html.");
    }

}
