package vue.exam.driver.control.evaluators;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import vue.type.SelectorEnumeration;

/**
 * The types of variables; the label of each is the type's name in exam content and in the
 * evaluation languages ("integer", "decimal", "string", "boolean").
 */
public final class VariableType extends SelectorEnumeration {

    private static final long serialVersionUID = 1L;

    public static final VariableType INTEGER = new VariableType("integer", "Integer");
    public static final VariableType DOUBLE = new VariableType("decimal", "Decimal");
    public static final VariableType STRING = new VariableType("string", "String");
    public static final VariableType BOOLEAN = new VariableType("boolean", "Boolean");

    private static final List<VariableType> ALL = Arrays.asList(INTEGER, DOUBLE, STRING, BOOLEAN);

    private VariableType(String type, String display) {
        super(type, display);
    }

    /**
     * @throws java.util.NoSuchElementException if no type has the label.
     */
    public static VariableType selectorFromString(String type) {
        return (VariableType) selectorFromString(Collections.enumeration(ALL), type);
    }

    /**
     * @return a variable of this type whose value is parsed from the text.
     */
    public Variable makeVariable(String name, String value) {
        if (this == INTEGER) {
            return new IntegerVariable(name, value);
        } else if (this == DOUBLE) {
            return new DoubleVariable(name, value);
        } else if (this == BOOLEAN) {
            return new BooleanVariable(name, value);
        }
        return new StringVariable(name, value);
    }

    public Variable makeVariable(String name, String title, String value) {
        Variable variable = makeVariable(name, value);
        variable.setTitle(title);
        return variable;
    }
}
