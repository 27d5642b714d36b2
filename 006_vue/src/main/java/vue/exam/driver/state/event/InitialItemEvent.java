package vue.exam.driver.state.event;

import vue.exam.core.state.Event;

/**
 * An event that starts at a given item.
 */
public abstract class InitialItemEvent extends Event {

    /** The name of the item to start at, {@code null} for the first. */
    private final String initialItemName;

    protected InitialItemEvent(final String name, final String initialItemName) {
        super(name);
        this.initialItemName = initialItemName;
    }

    public String getInitialItemName() {
        return initialItemName;
    }
}
