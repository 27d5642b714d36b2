/*
 * Compiles a calculator element into a CALCULATOR_APPLICATION node and attaches it as the
 * APP_CONFIG of an APPLICATION node found through the context. Open parses start_mode. For an
 * unaccepted mode it logs an error and makes no node, and it swaps financial for scientific with a
 * warning. Close uses the start mode stored on the current node as its sign that open made a node,
 * makes sure that mode is among the permitted modes, and then links the node to the application.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.xml.Element;

import java.util.Arrays;

import vue.exam.core.content.AttributeKey;
import com.dorlera.calculator.CalculatorMode;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * QTI to VUE handler for the pearsonvue:calculator tag.
 */
public class CalculatorHandler extends BaseQTIHandler {

    /** The Constant FINANCIAL_MODE_WARNING. */
    public static final String FINANCIAL_MODE_WARNING = "Financial mode is not currently supported; scientific mode will be used instead.";

    /**
     * Constructor
     */
    CalculatorHandler() {
        super(NodeType.CALCULATOR_APPLICATION, VUEElement.CALCULATOR.toString());
    }

    /*
     * @see
     * com.dorlera.exam.compiler.parsers.qti.QTIHandler#close(com.dorlera.exam.compiler
     * .parsers.xml.Element,
     * com.dorlera.exam.compiler.parsers.qti.QTIParserContext, com.dorlera.exam.compiler.Logger)
     */
    @Override
    public void close(final Element element, final QTIParserContext context, final Logger logger) {

        final ContentNode calcNode = context.getCurrentContentNode();

        // Open stores the mode's string form, so it is read back as a String.
        final String startMode = (String) calcNode.getAttribute(AttributeKey.CALCULATOR_START_MODE);

        // Without a start mode, open created no calculator node and the current node is not ours.
        if (startMode == null) {
            return;
        }

        final String[] permittedNodes = (String[]) calcNode.getAttribute(AttributeKey.CALCULATOR_PERMITTED_MODES);

        // Matching is by exact string through List.contains. If no permitted modes are set yet, or
        // the list lacks the start mode's text, that text is added. If it is already listed,
        // nothing is added, so this step never adds the mode twice.
        if ((permittedNodes == null) || (!Arrays.asList(permittedNodes).contains(startMode))) {
            context.addToAttributeArray(calcNode, AttributeKey.CALCULATOR_PERMITTED_MODES, startMode);
        }

        // The application is looked up by node type rather than as the plain previous node. The
        // calculator node itself becomes the value of its APP_CONFIG.
        final ContentNode appNode = context.getPreviousContentNode(NodeType.APPLICATION);
        context.setAttribute(appNode, AttributeKey.APP_CONFIG, calcNode);
    }

    /*
     * @see
     * com.dorlera.exam.compiler.parsers.qti.QTIHandler#open(com.dorlera.exam.compiler
     * .parsers.xml.Element,
     * com.dorlera.exam.compiler.parsers.qti.QTIParserContext, com.dorlera.exam.compiler.Logger)
     */
    @Override
    public void open(final Element element, final QTIParserContext context, final Logger logger) {

        final String startMode = element.getAttributeValue("start_mode");
        CalculatorMode mode = CalculatorMode.fromString(startMode);

        // A null mode takes the error branch. The message shows the given text and the list of
        // CalculatorMode values, and no node is made.
        if (mode == null) {

            logger.error(String.format("A starting mode of [%s] was specified, but needed one of %s", startMode, Arrays.asList(CalculatorMode.values())));

        } else {

            if (mode.equals(CalculatorMode.FINANCIAL)) {

                final String warningMsg = CalculatorHandler.FINANCIAL_MODE_WARNING;

                logger.warning(warningMsg);

                // Financial is replaced before the node is made. The stored start mode is
                // therefore scientific, and so is the mode that close adds to the permitted list.
                mode = CalculatorMode.SCIENTIFIC;
            }

            // create content node
            final ContentNode calcNode = context.makeContentNode(NodeType.CALCULATOR_APPLICATION);

            // Only this path gives the node a start mode, and close relies on that to tell whether
            // a calculator node was made.
            context.setAttribute(calcNode, AttributeKey.CALCULATOR_START_MODE, mode.toString());
        }
    }

    /*
     * @see
     * com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler#updateDocumentation
     * (com.dorlera.exam.compiler.parsers.qti.QTIDocumentation)
     */
    @Override
    protected void updateDocumentation(final QTIDocumentation documentation) {

        // The note is attached to start_mode's documentation only. Parsing in open is not
        // affected.
        documentation.addComment("start_mode",
                "This attribute supports the Java based Lion Bridge calculator, which is not currently supported");
    }
}
