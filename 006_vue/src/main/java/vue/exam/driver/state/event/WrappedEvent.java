package vue.exam.driver.state.event;

import com.dorlera.util.Validator;

import vue.exam.core.state.Event;

/**
 * An event that carries another event, which the break handlers unwrap.
 */
public class WrappedEvent extends Event {

    /** The carried event. */
    private final Event originalEvent;

    public WrappedEvent(final Event originalEvent) {
        super("Wrapped");
        Validator.notNull("originalEvent", originalEvent);
        this.originalEvent = originalEvent;
    }

    public Event getOriginalEvent() {
        return originalEvent;
    }
}
