package vue.exam.driver.control.items;

/**
 * Whether a response is complete, with the code the result records.
 */
public enum ResponseStatus {
    INCOMPLETE(0),
    COMPLETE(1);

    private final int numericCode;

    ResponseStatus(final int numericCode) {
        this.numericCode = numericCode;
    }

    public int getNumericCode() {
        return numericCode;
    }
}
