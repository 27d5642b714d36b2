package vue.exam.driver.breaks;

import vue.exam.core.state.Event;

/**
 * A {@link BreakHandler} that hands the event to the given handler, or returns it unchanged when
 * there is none.
 */
final class FallbackHandler implements BreakHandler {

    private final BreakHandler fallback;

    FallbackHandler(final BreakHandler fallback) {
        this.fallback = fallback;
    }

    @Override
    public Event handle(final Event event) {
        return fallback == null ? event : fallback.handle(event);
    }
}
