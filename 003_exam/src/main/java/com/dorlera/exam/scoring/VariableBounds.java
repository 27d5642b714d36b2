/*
 * Clamps a variable's value into an optional minimum and maximum given as decimal text. The
 * constructor picks one bounding strategy from the declared type: INTEGER and DOUBLE always go to
 * numeric clamping, while other types clamp only when the value parses as a number and is not
 * BOOLEAN. A clamped value is rebuilt as a new variable with the same name, title and
 * sub-variables, and its type is chosen from the bound's text.
 */
package com.dorlera.exam.scoring;

import com.dorlera.util.Validator;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.evaluators.VariableType;

/**
 * Immutable class
 * Threadsafe
 * 
 */
public class VariableBounds {
    /**
     * Declared types whose values are treated as numbers without checking.
     */
    private static final Collection<VariableType> BINDABLE = new HashSet<VariableType>(Arrays.asList(new VariableType[] { VariableType.INTEGER,
            VariableType.DOUBLE }));

    /**
     * Chosen once in the constructor from the declared type, so each boundVariable call needs no
     * type checks.
     */
    private final Bounding bounding;

    /**
     * A null min or max means that side is unbounded.
     */
    public VariableBounds(VariableType type, final String minValue, final String maxValue) {
        Validator.notNull("type", type);
        bounding = buildBounding(type, minValue, maxValue);
    }

    /**
     * Compares as BigDecimal, which ignores scale, so "2.50" against a min of "2.5" counts as
     * equal and is kept.
     */
    private Variable boundLower(Variable unbound, String min) {
        if (min == null) {
            return unbound;
        }
        if (new BigDecimal(unbound.valueAsString()).compareTo(new BigDecimal(min)) < 0) {
            return buildNewVariable(unbound, min);
        }
        return unbound;
    }

    /**
     * Leaves BOOLEAN values and any value that does not parse as a decimal unchanged. A STRING "7"
     * with max "5" is clamped to a STRING "5".
     */
    private Variable boundNonNumericVariable(Variable unbound, String min, String max) {
        if (min == null && max == null) {
            return unbound;
        }
        Validator.notNull("unbound", unbound);
        if (VariableType.BOOLEAN.equals(unbound.getType())) {
            return unbound;
        }
        BigDecimal value = null;
        try {
            value = new BigDecimal(unbound.valueAsString());
        } catch (NumberFormatException nfe) {
            // not a number: left unbounded
        }
        if (value != null) {
            return boundNumericVariable(unbound, min, max);
        }
        return unbound;
    }

    /**
     * The upper bound is tried first, and the lower bound is checked only when the upper one left
     * the value unchanged. With min 5 and max 3, the value 10 becomes 3 and the value 1 becomes 5.
     */
    private Variable boundNumericVariable(Variable unbound, String min, String max) {
        if (min == null && max == null) {
            return unbound;
        }
        Validator.notNull("unbound", unbound);
        Variable upperBound = boundUpper(unbound, max);
        if (unbound != upperBound) {
            return upperBound;
        }
        return boundLower(unbound, min);
    }

    private Variable boundUpper(Variable unbound, String max) {
        if (max == null) {
            return unbound;
        }
        if (new BigDecimal(unbound.valueAsString()).compareTo(new BigDecimal(max)) > 0) {
            return buildNewVariable(unbound, max);
        }
        return unbound;
    }

    public Variable boundVariable(Variable unbound) {
        Validator.notNull("unbound", unbound);
        return bounding.bound(unbound);
    }

    /**
     * The anonymous strategies capture minValue and maxValue, so the bounds are fixed at
     * construction.
     */
    private Bounding buildBounding(VariableType type, final String minValue, final String maxValue) {
        Validator.notNull("type", type);
        if (BINDABLE.contains(type)) {
            return new Bounding() {
                public Variable bound(Variable unbound) {
                    return boundNumericVariable(unbound, minValue, maxValue);
                }
            };
        }
        return new Bounding() {
            public Variable bound(Variable unbound) {
                return boundNonNumericVariable(unbound, minValue, maxValue);
            }
        };
    }

    /**
     * Rebuilds rather than changes the variable, keeping its name, title and sub-variables with
     * the bound's text as the new value.
     */
    private Variable buildNewVariable(Variable unbound, String newValue) {
        Validator.notNull("unbound", newValue);
        Validator.notEmpty("newValue", newValue);
        Set<Variable> subVariables = unbound.getSubVariables();
        Variable bound = getBestType(unbound, newValue).makeVariable(unbound.getName(), unbound.getTitle(), newValue);
        if (!subVariables.isEmpty()) {
            bound.addAllSubVariables(subVariables);
        }
        return bound;
    }

    /**
     * DOUBLE and STRING variables keep their type. Others take their type from the bound's scale:
     * an INTEGER clamped to "2.5" (scale 1) becomes DOUBLE, while one clamped to "10" stays
     * INTEGER.
     */
    private static VariableType getBestType(Variable var, String bound) {
        Validator.notNull("var", var);
        Validator.notEmpty("bound", bound);
        if (!VariableType.DOUBLE.equals(var.getType()) && !VariableType.STRING.equals(var.getType())) {
            BigDecimal decimal = new BigDecimal(bound);
            return (decimal.scale() > 0) ? VariableType.DOUBLE : VariableType.INTEGER;
        }
        return var.getType();
    }

    private static interface Bounding {
        Variable bound(Variable unbound);
    }
}
