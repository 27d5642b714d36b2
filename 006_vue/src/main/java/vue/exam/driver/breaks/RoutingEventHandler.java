package vue.exam.driver.breaks;

import com.dorlera.util.Validator;

import java.util.Map;

import vue.exam.core.state.Event;
import vue.exam.driver.state.event.WrappedEvent;

/**
 * {@code Handler} for the event dispatched by StateMachineController
 *
 */
public final class RoutingEventHandler implements BreakHandler {
    /**
     * The other handlers
     */
    private final Map<String, BreakHandler> handlers;

    /**
     * Instantiates a new {@code RoutingEventHandler}
     *
     * @param handlers Handlers to which this delegates
     *
     * @throws IllegalArgumentException Iff {@code handlers} is {@code null} or empty
     */
    public RoutingEventHandler(final Map<String, BreakHandler> handlers) {
        Validator.notEmpty(strings[2], handlers);

        this.handlers = handlers;
    }

    @Override
    public Event handle(final Event event) {
        Validator.notNull(strings[1], event);
        Validator.isAssignableFrom(strings[1], WrappedEvent.class, event.getClass());

        final Event eventStateName = ((WrappedEvent) event).getOriginalEvent();

        final BreakHandler handler = handlers.get(eventStateName.getName());

        if (handler == null) {
            throw new IllegalStateException(strings[0] + eventStateName.getName());
        } else {
            return handler.handle(eventStateName);
        }
    }

    private static final String[] strings = new String[3];

    // Decodes the obfuscated string constants
    static {
        final String[] encoded = {"", "", ""};
        for (int n = 0; n < encoded.length; n++) {
            final char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int slot = i % 5;
                chars[i] ^= slot == 0 ? 21 : (slot == 1 ? 91 : (slot == 2 ? 47 : (slot == 3 ? 93 : 11)));
            }
            strings[n] = new String(chars).intern();
        }
    }
}
