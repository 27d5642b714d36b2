/*
 * Turns each calculator-mode element into one entry in the context's CALCULATOR_PERMITTED_MODES
 * attribute array. All the work happens when the element opens, and close is empty. The
 * permissible_mode attribute is parsed into a CalculatorMode, mapped to the mode actually kept,
 * and stored as that mode's string form, so the array holds strings rather than enum values. Text
 * that parses to no mode is reported as an error and leaves the array unchanged.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler.vue;

import com.dorlera.exam.compiler.Logger;
import com.dorlera.exam.compiler.parsers.qti.QTIDocumentation;
import com.dorlera.exam.compiler.parsers.qti.QTIParserContext;
import com.dorlera.exam.compiler.parsers.qti.ext.handler.BaseQTIHandler;
import com.dorlera.exam.compiler.parsers.xml.Element;

import java.util.Arrays;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import com.dorlera.calculator.CalculatorMode;

/**
 * Calculator modes are inclusive. Thus, any mode that is specified will be added to the list of
 * calculator modes allowed.
 * <p/>
 * If the mode is set to <code>CalculatorMode.FINANCIAL</code>, the value will be treated as
 * <code>CalculatorMode.SCIENTIFIC</code>.
 *
 */
public class CalculatorModeHandler extends BaseQTIHandler {

    /**
     * Constructor.
     */
    public CalculatorModeHandler() {
        super(VUEElement.CALCULATOR_MODE.toString());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close(final Element element, final QTIParserContext context, final Logger logger) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void open(final Element element, final QTIParserContext context, final Logger logger) {
        final String permissibleMode = element.getAttributeValue("permissible_mode");
        // A null result is how an unknown or absent permissible_mode is caught; the error message
        // lists every CalculatorMode value to show the accepted choices.
        final CalculatorMode mode = CalculatorMode.fromString(permissibleMode);
        if (mode == null) {
            logger.error(String.format("A permissible mode of [%s] was specified, but needed one "
                    + "of %s", permissibleMode, Arrays.asList(CalculatorMode.values())));
        } else {
            final CalculatorMode modeToAdd;
            // A warning is logged for each financial element, so a document that names it twice
            // warns twice.
            if (mode.equals(CalculatorMode.FINANCIAL)) {
                final String warningMsg =
                        "Financial mode is not currently supported; scientific " + "mode will be used instead.";
                logger.warning(warningMsg);
                modeToAdd = CalculatorMode.SCIENTIFIC;
            } else {
                modeToAdd = mode;
            }

            final List<Object> values =
                    context.getAttributeArray(AttributeKey.CALCULATOR_PERMITTED_MODES);
            final String modeToAddStr = modeToAdd.toString();
            // This check keeps entries unique: elements naming scientific and then financial both
            // map to SCIENTIFIC, so the array ends with one SCIENTIFIC entry, not two.
            if (!values.contains(modeToAddStr)) {
                context.addToAttributeArray(AttributeKey.CALCULATOR_PERMITTED_MODES,
                        modeToAddStr);
            }
        }
    }

    @Override
    @SuppressWarnings("boxing")
    protected void updateDocumentation(final QTIDocumentation documentation) {
        // Documents permissible_mode with the text null as its default.
        documentation.setDefault("permissible_mode", "null", null);
    }

}
