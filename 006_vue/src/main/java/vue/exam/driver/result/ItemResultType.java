package vue.exam.driver.result;

/**
 * The kinds of responses written in the result, by the key under which the result records them.
 */
public enum ItemResultType {
    SINGLE("S"),
    MULTIPLE("M"),
    FREEFORM("F"),
    SCANNED_RESPONSE("R");

    private final String id;

    ItemResultType(final String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }
}
