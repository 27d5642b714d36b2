package vue.exam.driver.breaks;

import com.dorlera.util.Validator;

import vue.exam.core.state.Event;

/**
 * A {@link BreakHandler} that replaces every event by the given event.
 */
final class EventBreak implements BreakHandler {

    private final Event replacement;

    EventBreak(final Event replacement) {
        Validator.notNull("replacement", replacement);
        this.replacement = replacement;
    }

    @Override
    public Event handle(final Event event) {
        return replacement;
    }
}
