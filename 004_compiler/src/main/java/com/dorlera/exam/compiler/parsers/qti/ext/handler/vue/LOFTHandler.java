/*
 * Collects a LOFT element and its nested pass-through elements as XML text, stores that text on a
 * new ordering-parameters node and runs constraint validation over it. open resets the shared
 * accumulator, makes the node and writes the opening tag with a namespace declaration. The
 * pass-through handlers then append nested tags through the same accumulator. close appends the
 * end tag, attaches the text to the node and the node to its parent, then loads the text into a
 * compiler context and relays validation messages to the logger by priority.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.LOFTPassThroughAccumulator;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.exam.geck.Context;
import com.dorlera.exam.geck.ContextFactory;
import com.dorlera.exam.geck.message.ParseMessage;
import com.dorlera.exam.geck.message.Priority;
import com.dorlera.exam.geck.validation.ConstraintValidator;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

class LOFTHandler extends BaseQTIHandler {

    /**
     * This accumulator must be the same instance the pass-through handlers write to; otherwise the
     * nested elements never reach the text read in close.
     */
    private final LOFTPassThroughAccumulator loftPassThroughAccumulator;

    LOFTHandler(LOFTPassThroughAccumulator loftPassThroughAccumulator) {
        super(NodeType.LOFT_ORDERING_PARAMETERS, VUEElement.LOFT.toString());
        this.loftPassThroughAccumulator = loftPassThroughAccumulator;
    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {}

    @Override
    public void close(Element element, QTIParserContext context, Logger logger) {
        // The end tag is appended before the text is read, so the validated XML is a complete
        // element.
        loftPassThroughAccumulator.append("</" + element.getQualifiedName() + ">");
        String loftContent = loftPassThroughAccumulator.getText();
        ContentNode loftSettings = context.getCurrentContentNode();
        loftSettings.setAttribute(AttributeKey.LOFT_SETTINGS, loftContent);
        ContentNode parent = context.getPreviousContentNode();
        // The parent gets the node itself under ORDER_PARAMETERS, while the raw XML stays on the
        // node under LOFT_SETTINGS.
        parent.setAttribute(AttributeKey.ORDER_PARAMETERS, loftSettings);

        Context c = ContextFactory.makeCompilerContext();
        try {
            // The constraints are read from a stream, so the text is supplied as UTF-8 bytes.
            c.setConstraints(new ByteArrayInputStream(loftContent.getBytes("UTF-8")));
        }
        catch (UnsupportedEncodingException e) {
            logger.error("Problem in parsing LOFT XML: " + e.getLocalizedMessage());
        }

        ConstraintValidator validator = c.getValidator();
        validator.performValidations();
        List<ParseMessage> parsingMessages = validator.getParsingMessages();
        for (ParseMessage parseMessage : parsingMessages) {
            final Priority priority = parseMessage.getPriority();
            final Integer priorityInt = priority.asInt();
            final String text = parseMessage.getText();
            // The thresholds are checked from highest to lowest, so each message is logged at
            // exactly one level. A priority at or above ERROR becomes an error, one from WARNING
            // up to ERROR becomes a warning, one from INFO up to WARNING becomes a note, and
            // anything below INFO is dropped.
            if (priorityInt >= Priority.ERROR.asInt()) {
                logger.error("Error in parsing LOFT XML: " + text);
            } else if (priorityInt >= Priority.WARNING.asInt()) {
                logger.warning("Warning while parsing LOFT XML: " + text);
            } else if (priorityInt >= Priority.INFO.asInt()) {
                logger.note("Info from parsing LOFT XML: " + text);
            }
        }
    }

    @Override
    public void open(Element element, QTIParserContext context, Logger logger) {
        // The accumulator is reset first so that text left from an earlier LOFT element does not
        // leak into this one.
        loftPassThroughAccumulator.reset();
        context.makeContentNode(NodeType.LOFT_ORDERING_PARAMETERS);
        loftPassThroughAccumulator.append("<" + element.getQualifiedName());
        // This closes the opening tag and adds a namespace declaration; the LOFT element's own
        // attributes are not copied.
        loftPassThroughAccumulator.append(" xmlns:pearsonvue=\"http://www.exam-schemas.example/schemas\">");
    }
}
