package vue.exam.driver.control.items;

/**
 * An exhibit of an item whose viewing is tracked, and whether it must be viewed completely.
 */
public final class SequenceItem {

    private final String identifier;

    private final boolean viewCompletely;

    public SequenceItem(final String identifier, final boolean viewCompletely) {
        this.identifier = identifier;
        this.viewCompletely = viewCompletely;
    }

    public String getIdentifier() {
        return identifier;
    }

    /** Checks whether the exhibit must be viewed completely before the item is complete. */
    public boolean isViewCompletely() {
        return viewCompletely;
    }
}
