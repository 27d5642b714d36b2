package vue.exam.driver.breaks;

import vue.exam.core.state.Event;

/**
 * A break: a point at which the delivery stops for an event. Some breaks answer under the names
 * {@code accepts}/{@code getName}, others under {@code isEnabled}/{@code describe}; each pair
 * falls back on the other.
 */
public interface Break {

    /**
     * Checks whether the break takes the event.
     */
    default boolean accepts(final Event event) {
        return isEnabled(event);
    }

    /**
     * Checks whether the break takes the event; same as {@link #accepts(Event)}.
     */
    default boolean isEnabled(final Event event) {
        return accepts(event);
    }

    /**
     * Returns the name of the break.
     */
    default String getName() {
        return describe();
    }

    /**
     * Describes the break; same as {@link #getName()}.
     */
    default String describe() {
        return getName();
    }

    void enable();

    void disable();

    /**
     * Handles the event.
     *
     * @param event the event
     * @return the event that the state machine processes instead
     */
    Event handle(Event event);
}
