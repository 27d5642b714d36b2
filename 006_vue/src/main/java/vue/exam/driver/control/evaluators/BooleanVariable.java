/*
 * A named Variable with a fixed boolean value, typed BOOLEAN and boxed by objectValue.
 */
package vue.exam.driver.control.evaluators;

/**
 * A variable holding a boolean.
 */
public final class BooleanVariable extends Variable {

    private static final long serialVersionUID = 1L;

    private final boolean value;

    public BooleanVariable(String name, boolean value) {
        super(name);
        this.value = value;
    }

    public BooleanVariable(String name, String value) {
        // After trimming, any text other than "true" in any case gives false; "yes" gives false,
        // and a null text throws NullPointerException at trim.
        this(name, Boolean.parseBoolean(value.trim()));
    }

    public boolean booleanValue() {
        return value;
    }

    @Override
    public VariableType getType() {
        return VariableType.BOOLEAN;
    }

    @Override
    public Object objectValue() {
        return value;
    }
}
