/*
 * A named Variable with a fixed double value, typed DOUBLE and boxed by objectValue.
 */
package vue.exam.driver.control.evaluators;

/**
 * A variable holding a double.
 */
public final class DoubleVariable extends Variable {

    private static final long serialVersionUID = 1L;

    private final double value;

    public DoubleVariable(String name, double value) {
        super(name);
        this.value = value;
    }

    public DoubleVariable(String name, String value) {
        // Parses the trimmed text, so " 2.5 " gives 2.5; text that is not a number throws
        // NumberFormatException, and null throws NullPointerException.
        this(name, Double.parseDouble(value.trim()));
    }

    public double doubleValue() {
        return value;
    }

    @Override
    public VariableType getType() {
        return VariableType.DOUBLE;
    }

    @Override
    public Object objectValue() {
        return value;
    }
}
