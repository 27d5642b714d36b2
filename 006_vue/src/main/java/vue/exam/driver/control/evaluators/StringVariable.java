/*
 * Holds a text-valued variable.
 */
package vue.exam.driver.control.evaluators;

/**
 * A variable holding text.
 */
public final class StringVariable extends Variable {

    private static final long serialVersionUID = 1L;

    private final String value;

    public StringVariable(String name, String value) {
        super(name);
        // A null value becomes the empty string, so objectValue never returns null and
        // valueAsString gives "" rather than "null".
        this.value = value == null ? "" : value;
    }

    @Override
    public VariableType getType() {
        return VariableType.STRING;
    }

    @Override
    public Object objectValue() {
        return value;
    }
}
