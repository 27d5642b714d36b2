package vue.exam.driver.control.items;

/**
 * A named attribute of an item, such as one of its objectives.
 */
public final class ItemAttribute {

    private final String identity;

    private final String text;

    public ItemAttribute(final String identity, final String text) {
        this.identity = identity;
        this.text = text;
    }

    public String getIdentity() {
        return identity;
    }

    /** Same as {@link #getIdentity()}. */
    public String getName() {
        return identity;
    }

    public String getText() {
        return text;
    }
}
