package vue.exam.driver.control.providers.eligibility;

import com.dorlera.util.Validator;

/**
 * An entry of a {@link ContentMask}: content seen before (by its name and identity) and why it is
 * excluded now.
 */
public final class ContentMaskEntry {

    private final String name;

    private final String identity;

    private final Exclusion value;

    public ContentMaskEntry(final String name, final String identity, final Exclusion value) {
        Validator.notEmpty("name", name);
        Validator.notNull("value", value);
        this.name = name;
        this.identity = identity;
        this.value = value;
    }

    /** Returns the content name of the node. */
    public String getName() {
        return name;
    }

    /** Returns the identity (revision guid) of the node, {@code null} if unknown. */
    public String getIdentity() {
        return identity;
    }

    /** Returns why the node is excluded. */
    public Exclusion getValue() {
        return value;
    }
}
