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

    /** Returns the attribute as the delivery log records it, a name with its text. */
    public com.dorlera.exam.delivery.log.records.item.Variable toRecord() {
        return new com.dorlera.exam.delivery.log.records.item.Variable(identity, text);
    }
}
