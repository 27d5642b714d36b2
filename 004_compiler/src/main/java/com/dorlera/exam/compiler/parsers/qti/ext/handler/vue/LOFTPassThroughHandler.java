/*
 * Rebuilds each handled element as XML text in a shared accumulator instead of creating content
 * nodes. open writes the start tag with every attribute value escaped, and close writes the
 * escaped text content and the end tag. Nested elements therefore land between the two in document
 * order. LOFTHandler starts the accumulator for the root element and reads the finished text from
 * it.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.LOFTPassThroughAccumulator;
import com.dorlera.exam.compiler.parsers.xml.Element;
import com.dorlera.util.Validator;

/**
 * Handles "pass through" elements by copying their names and values to a {@link LOFTPassThroughAccumulator}.
 * These elements are passed through so that the LOFT constraint validation can process them.
 *
 */
public class LOFTPassThroughHandler extends BaseQTIHandler {

    /**
     * The pass-through handlers and LOFTHandler must all hold this same instance for their tags to
     * form one document.
     */
    private final LOFTPassThroughAccumulator loftPassThroughAccumulator;

    /**
     * Creates a handler for the standard set of LOFT pass through elements.
     */
    LOFTPassThroughHandler(LOFTPassThroughAccumulator loftPassThroughAccumulator) {
        super(VUEElement.AVERAGE.toString(),
                VUEElement.CONTENT_AREA_CONSTRAINT.toString(),
                VUEElement.CONTENT_AREA_CONSTRAINT_REF.toString(),
                VUEElement.CONTENT_AREA_NAME.toString(),
                VUEElement.COUNT.toString(),
                VUEElement.EXACT_COUNT.toString(),
                VUEElement.LOFT_CONSTRAINTS.toString(),
                VUEElement.MIN.toString(),
                VUEElement.MAX.toString(),
                VUEElement.NUMBER_OF_PREVIOUSLY_SEEN_ITEMS_PERMITTED.toString(),
                VUEElement.NUMBER_OF_ENEMY_ITEM_PAIRS_PERMITTED.toString(),
                VUEElement.ORDER_BY_CONTENT_AREA.toString(),
                VUEElement.PERCENTAGE.toString(),
                VUEElement.RAW_SCORE.toString(),
                VUEElement.STANDARD_DEVIATION.toString(),
                VUEElement.SUM.toString(),
                VUEElement.TEST_RELIABILITY.toString(),
                VUEElement.TEST_INFORMATION.toString(),
                VUEElement.THETA.toString(),
                VUEElement.VARIANCE.toString()
        );
        Validator.notNull("loftPassThroughAccumulator",loftPassThroughAccumulator);
        this.loftPassThroughAccumulator = loftPassThroughAccumulator;
    }

    /**
     * Lets subclasses such as LOFTContentAreaKeyHandler reuse the XML copying for a different set
     * of elements.
     */
    LOFTPassThroughHandler(LOFTPassThroughAccumulator loftPassThroughAccumulator, String... handledElements) {
        super(handledElements);
        Validator.notNull("loftPassThroughAccumulator",loftPassThroughAccumulator);
        this.loftPassThroughAccumulator = loftPassThroughAccumulator;
    }

    @Override
    public void close(Element element, QTIParserContext context, Logger logger) {
        // The text is appended at close, after any child tags, so an element's own text comes
        // after its children in the output. Escaping keeps markup characters in the text from
        // breaking the XML.
        loftPassThroughAccumulator.append(Element.escape(element.getPCData(false)));
        loftPassThroughAccumulator.append("</" + element.getQualifiedName() + ">");
    }

    @Override
    public void open(Element element, QTIParserContext context, Logger logger) {
        loftPassThroughAccumulator.append("<" + element.getQualifiedName());
        // Attributes are written in the map's iteration order, each as key="value" with the value
        // escaped. For example, of="x" is appended as ' of="x"'.
        for(String key : element.getAttributes().keySet()) {
            String value = element.getAttributeValue(key);
            loftPassThroughAccumulator.append(" " + key + "=\"" + Element.escape(value) + "\"");
        }
        // The start tag stays open until all attributes are written.
        loftPassThroughAccumulator.append(">");
    }

    @Override
    protected void updateDocumentation(QTIDocumentation documentation) {
        // Documents these LOFT attribute names as having a "null" default.
        documentation.setDefault("of", "null", null);
        documentation.setDefault("id", "null", null);
        documentation.setDefault("ref", "null", null);
        documentation.setDefault("with_value", "null", null);
        documentation.setDefault("a", "null", null);
        documentation.setDefault("b", "null", null);
        documentation.setDefault("c", "null", null);
        documentation.setDefault("theta", "null", null);
    }
}
