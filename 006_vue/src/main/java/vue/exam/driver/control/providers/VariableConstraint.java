/*
 * Fits an outcome variable to its declared type and bounds. constrain takes the declared type, or
 * the variable's own type when none is declared, and clamps numeric values. It returns the same
 * variable object when neither type nor value changed; otherwise it returns a new variable of the
 * target type that carries the old sub-variables.
 */
package vue.exam.driver.control.providers;

import java.math.BigDecimal;

import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.evaluators.VariableType;

/**
 * The type and bounds an outcome variable declares: a numeric value is held between its minimum and
 * maximum; a variable of another type than the declared one takes the declared type.
 */
public final class VariableConstraint {

    private final VariableType type;
    private final BigDecimal min;
    private final BigDecimal max;

    public VariableConstraint(final VariableType type, final String min, final String max) {
        this.type = type;
        // Bounds are parsed once, here, so a malformed bound string makes the constructor throw
        // NumberFormatException.
        this.min = min == null ? null : new BigDecimal(min.trim());
        this.max = max == null ? null : new BigDecimal(max.trim());
    }

    public Variable constrain(final Variable variable) {
        final VariableType target = type == null ? variable.getType() : type;
        String value = variable.valueAsString();
        if (VariableType.INTEGER.equals(target) || VariableType.DOUBLE.equals(target)) {
            BigDecimal number = new BigDecimal(value);
            if (min != null && number.compareTo(min) < 0) {
                number = min;
            } else if (max != null && number.compareTo(max) > 0) {
                number = max;
            }
            // For INTEGER, toBigInteger drops the fraction toward zero, so 3.7 becomes "3". For
            // DOUBLE the BigDecimal text is kept, so -2 with a min of "0" becomes "0".
            value = VariableType.INTEGER.equals(target) ? number.toBigInteger().toString() : number.toString();
        }
        if (target.equals(variable.getType()) && value.equals(variable.valueAsString())) {
            return variable;
        }
        final Variable result = target.makeVariable(variable.getName(), value);
        result.addAllSubVariables(variable.getSubVariables());
        return result;
    }
}
