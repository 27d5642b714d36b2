/*
 * A named Variable with a fixed int value, typed INTEGER and boxed by objectValue.
 */
package vue.exam.driver.control.evaluators;

/**
 * A variable holding an int.
 */
public final class IntegerVariable extends Variable {

    private static final long serialVersionUID = 1L;

    private final int value;

    public IntegerVariable(String name, int value) {
        super(name);
        this.value = value;
    }

    public IntegerVariable(String name, String value) {
        // Parses the trimmed text, so " 7 " gives 7, while "7.0" or a number beyond int range
        // throws NumberFormatException.
        this(name, Integer.parseInt(value.trim()));
    }

    public int intValue() {
        return value;
    }

    @Override
    public VariableType getType() {
        return VariableType.INTEGER;
    }

    @Override
    public Object objectValue() {
        return value;
    }
}
