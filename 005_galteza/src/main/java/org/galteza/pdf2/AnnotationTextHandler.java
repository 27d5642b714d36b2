/*
 * Parses rich text XHTML through SAX callbacks and collects the text inside each paragraph as
 * plain text, as styled text in a LayoutBox, or both; either target may be null. startElement
 * checks the structure: at most one body element, which must come before any other element, and no
 * nested paragraphs. When a box is given, startElement also derives a new PDFStyle from the
 * element's i or b tag and its inline style attribute, and pushes the enclosing style on a stack
 * that endElement pops. Each paragraph end adds a newline to both targets, and endDocument trims
 * the final newline from the plain text.
 */
package org.galteza.pdf2;

import java.awt.Color;
import java.util.Stack;
import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

// SAX handler for rich text XHTML. The text of each paragraph is collected as plain text
// and/or as styled text in a LayoutBox, applying the supported inline style properties.
final class AnnotationTextHandler extends DefaultHandler {
    /**
     * Set by the first body element; a second body, or any other element before the body, aborts
     * parsing.
     */
    boolean bodyFound;
    boolean inParagraph;
    /**
     * The style applied to incoming text. It starts as lastStyle[0] and is replaced on each start
     * element when a box is present.
     */
    PDFStyle currentStyle;
    /**
     * Holds the enclosing styles. A style is pushed once per start element and popped once per end
     * element, both only when box is non-null, so the two stay balanced.
     */
    Stack styleStack;
    /**
     * One-element array shared with the caller. Slot 0 supplies the starting style and is
     * overwritten with each newly created style, so afterwards the caller sees the most recently
     * created one.
     */
    final PDFStyle[] lastStyle;
    final LayoutBox box;
    final StringBuffer plainContent;

    AnnotationTextHandler(final PDFStyle[] lastStyle, final LayoutBox box, final StringBuffer plainContent) {
        this.lastStyle = lastStyle;
        this.box = box;
        this.plainContent = plainContent;
        this.styleStack = new Stack();
        this.currentStyle = lastStyle[0];
    }

    public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException {
        if (qName.equals("body")) {
            if (this.bodyFound) {
                throw new SAXException("Two bodies!");
            }
            this.bodyFound = true;
        }
        else if (!this.bodyFound) {
            throw new SAXException("No body!");
        }
        if (qName.equals("p")) {
            if (this.inParagraph) {
                throw new SAXException("Nested paragraphs!");
            }
            this.inParagraph = true;
        }
        // Styles only matter for the box; plain text collection needs none.
        if (box != null) {
            final String value = attributes.getValue("style");
            String fontFamily = null;
            String fontStyle = null;
            String fontWeight = null;
            String color = null;
            String textAlign = null;
            String fontSize = null;
            String textDecoration = null;
            // These tag defaults are set before the style attribute is read, so a declaration on
            // the same element overrides them, e.g. <b style="font-weight:normal"> ends up not
            // bold.
            if (qName.equals("i")) {
                fontStyle = "italic";
            }
            if (qName.equals("b")) {
                fontWeight = "bold";
            }
            if (value != null) {
                // Declarations are split on ';' and then at the first colon, so "color: #FF0000"
                // gives property "color" with value "#FF0000". Pieces without a colon, such as the
                // empty piece after a trailing ';', are skipped.
                final StringTokenizer stringTokenizer = new StringTokenizer(value, ";");
                while (stringTokenizer.hasMoreTokens()) {
                    final String declaration = stringTokenizer.nextToken();
                    if (declaration.indexOf(":") < 0) {
                        continue;
                    }
                    final String property = declaration.substring(0, declaration.indexOf(":")).trim();
                    final String propertyValue = declaration.substring(declaration.indexOf(":") + 1).trim();
                    if (property.equals("color") && propertyValue.startsWith("#")) {
                        color = propertyValue;
                        continue;
                    }
                    if (property.equals("text-align")) {
                        textAlign = propertyValue;
                        continue;
                    }
                    if (property.equals("font-family")) {
                        fontFamily = propertyValue;
                        continue;
                    }
                    if (property.equals("font-weight")) {
                        fontWeight = propertyValue;
                        continue;
                    }
                    if (property.equals("font-size")) {
                        fontSize = propertyValue;
                        continue;
                    }
                    if (property.equals("font-style")) {
                        fontStyle = propertyValue;
                        continue;
                    }
                    if (property.equals("text-decoration")) {
                        textDecoration = propertyValue;
                    }
                }
            }
            // Every element gets a fresh copy, even one with no style, so endElement can always
            // pop.
            this.styleStack.push(this.currentStyle);
            this.currentStyle = new PDFStyle(this.currentStyle);
            lastStyle[0] = this.currentStyle;
            if (color != null && color.charAt(0) == '#') {
                // The hex digits after '#' are read as an RGB integer with no alpha, e.g.
                // "#FF0000" gives 0xFF0000, red.
                this.currentStyle.setFillColor(new Color(Integer.parseInt(color.substring(1), 16), false));
            }
            if (fontFamily != null) {
                final PDFFont font = AnnotationText.findFont(fontFamily);
                // An unknown family, for which findFont returns null, leaves the inherited font in
                // place.
                if (font != null) {
                    this.currentStyle.setFont(font, this.currentStyle.getFontSize());
                }
            }
            // Italic and bold variants are taken from the font after the family is applied, so
            // family, style and weight combine; the current size is kept each time.
            if ("italic".equals(fontStyle)) {
            	this.currentStyle.setFont(this.currentStyle.getFont().versionItalic(), this.currentStyle.getFontSize());
            }
            else if ("normal".equals(fontStyle)) {
            	this.currentStyle.setFont(this.currentStyle.getFont().versionNonItalic(), this.currentStyle.getFontSize());
            }
            if ("bold".equals(fontWeight)) {
            	this.currentStyle.setFont(this.currentStyle.getFont().versionBold(), this.currentStyle.getFontSize());
            }
            else if ("normal".equals(fontWeight)) {
            	this.currentStyle.setFont(this.currentStyle.getFont().versionNonBold(), this.currentStyle.getFontSize());
            }
            if ("underline".equals(textDecoration)) {
                this.currentStyle.setTextUnderline(true);
            }
            else if ("line-through".equals(textDecoration)) {
                this.currentStyle.setTextStrikeOut(true);
            }
            // right, center, justify and left map to 2, 4, 8 and 1 for setTextAlign; any other
            // value keeps the inherited alignment.
            if ("right".equals(textAlign)) {
                this.currentStyle.setTextAlign(2);
            }
            else if ("center".equals(textAlign)) {
                this.currentStyle.setTextAlign(4);
            }
            else if ("justify".equals(textAlign)) {
                this.currentStyle.setTextAlign(8);
            }
            else if ("left".equals(textAlign)) {
                this.currentStyle.setTextAlign(1);
            }
            if (fontSize != null) {
                // A font size that can't be parsed is ignored
                try {
                    // The last two characters are dropped as the unit, so "12pt" gives 12. A value
                    // without a unit, such as "12", becomes "" and throws, so it is ignored, and a
                    // size of zero or less is ignored too.
                    final float size = Float.parseFloat(fontSize.substring(0, fontSize.length() - 2));
                    if (size > 0.0f) {
                        this.currentStyle.setFont(this.currentStyle.getFont(), size);
                    }
                }
                catch (Exception ex) {}
            }
        }
    }

    public void endElement(final String uri, final String localName, final String qName) {
        if (qName.equals("p")) {
            this.inParagraph = false;
            if (box != null) {
                // The newline uses the paragraph's own style because the pop happens after it.
                box.addText("\n", this.currentStyle, null);
            }
            if (plainContent != null) {
                plainContent.append("\n");
            }
        }
        if (box != null) {
            this.currentStyle = (PDFStyle)this.styleStack.pop();
        }
    }

    public void characters(final char[] ch, final int start, final int length) {
        // Text outside a paragraph, such as whitespace between p elements, is dropped from both
        // targets.
        if (this.inParagraph) {
            if (plainContent != null) {
                plainContent.append(ch, start, length);
            }
            if (box != null) {
                box.addText(new String(ch, start, length), this.currentStyle, null);
            }
        }
    }

    public void endDocument() {
        // Only the last newline is removed: paragraphs "a" and "b" give "a\nb\n", which becomes
        // "a\nb".
        if (plainContent != null && plainContent.length() > 0 && plainContent.charAt(plainContent.length() - 1) == '\n') {
            plainContent.setLength(plainContent.length() - 1);
        }
    }
}
