package com.dorlera.exam.compiler.parsers.qti.ext.handler;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.xml.Element;

import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * Handler for MathML elements. This handler is designed to collect MathML data from the
 * source QTI XML and write to the XHTML stream.
 */
public class MathMLHandler extends XHTMLHandler {

    /*
     * MathML buffer. This temporarily holds the MathML data
     * collected when parsing MathML elements. When the close
     * method is called on the root MathML element, its content
     * is added to the MATH_EXPRESSIONS attribute of the text node.
     */
    private final StringBuilder mathMLBuffer = new StringBuilder();

    /*
     * Level variable. Used to track the level of
     * MathML elements being parsed
     */
    private int level;

    /*
     * This boolean primarily helps filter Content MathML. If a MathML
     * Presentation element is encountered it is set to true; the close
     * method will set it to false when the presentation element is closed.
     */
    private boolean inPresentationElement;


    /**
     * Constructor
     *
     * @param aBuffer buffer of xhtml
     */
    public MathMLHandler(StringBuffer aBuffer) {
        // Handles every element listed in MathMLElement, each under its "m:" qualified name.
        super(aBuffer, MathMLElement.getAllElementNames());
    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {
    }

    /**
     * Generates the MathML content in a String and appends it
     * to the MathML buffer. The way we generate the string here, it
     * is expected to be used in the open method of a MathML element.
     */
    private void asOpenString(String priorPCData, Element element, Logger logger) {
        // Level 1 is the math root and level 2 its direct children. The increment comes first so
        // the tests below see this element's own depth.
        level++;
        // Only a presentation element directly under math switches copying on. The flag then stays
        // on for its whole subtree, so content elements nested in it are copied, while content
        // elements directly under math are skipped.
        if (level == 2 && isPresentationElement(element)) {
            inPresentationElement = true;
        }
        if (inPresentationElement || isRootElement(element)) {
            mathMLBuffer.append(priorPCData);
            mathMLBuffer.append("<").append(element.getLocalName());
            Map<String, String> attributes = element.getAttributes();
            for (String att : attributes.keySet()) {
                // Values are escaped so a quote, '&', '<' or '>' in them cannot end the attribute
                // or tag early. A null value is written as "".
                mathMLBuffer.append(" ").append(att).append("=").append("\"").append(escapeAttributeValue(attributes.get(att))).append("\"");

            }
            mathMLBuffer.append(">");
        }
    }

    @Override
    public void close(Element element, QTIParserContext context, Logger logger) {
        // only append to the MathML buffer if we are in a valid element
        if (inPresentationElement || isRootElement(element)) {
            // Same condition as in asOpenString, tested before the flag is cleared below, so every
            // open tag copied into the buffer gets its closing tag.
            mathMLBuffer.append(element.getPCData()).append("</").append(element.getLocalName()).append(">");
            if (isRootElement(element)) {
                // The previous content node should be the TEXT_NODE. Assign the MATH_EXPRESSIONS
                // attribute key & write the MathML to the XHTML stream
                ContentNode textNode = context.getPreviousContentNode(NodeType.TEXT);
                // Each math root adds one entry to the preceding text node's MATH_EXPRESSIONS, in
                // document order, and the same string goes to the XHTML stream.
                context.addToAttributeArray(textNode, AttributeKey.MATH_EXPRESSIONS, mathMLBuffer.toString());
                append(mathMLBuffer.toString());
            }
        }
        //guard so that we can filter the child elements allowed in mathml presentation.
        if (level == 2 && isPresentationElement(element)) {
            // Cleared only when the level-2 presentation element itself closes, ending the copy of
            // its subtree.
            inPresentationElement = false;
        }

        // Decremented last so the level tests above use this element's depth, matching
        // asOpenString.
        level--; //update the branch level

    }

    @Override
    public void open(Element element, QTIParserContext context, Logger logger) {
        if (isRootElement(element)) {
            accumulateXHTML(context.getPreviousElement());
            //clear the buffer or this new element will contain prior elements.
            if (mathMLBuffer.length() > 0) {
                // level is not reset here; it stays correct only while every open is matched by a
                // close.
                mathMLBuffer.delete(0, mathMLBuffer.length());
            }
            asOpenString("", element, logger);
        } else {
            asOpenString(element.getPCData(), element, logger);
        }
    }

    private static String escapeAttributeValue(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder escaped = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append("&quot;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    private static boolean isPresentationElement(Element element) {
        // getElement throws IllegalArgumentException for a local name missing from MathMLElement.
        return MathMLElement.getElement(element.getLocalName()).getElementType() == MathMLElementType.PRESENTATION;
    }

    private static boolean isRootElement(Element element) {
        return MathMLElement.getElement(element.getLocalName()).getElementType() == MathMLElementType.ROOT;
    }
}
