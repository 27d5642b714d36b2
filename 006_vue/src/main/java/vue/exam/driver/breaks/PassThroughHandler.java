package vue.exam.driver.breaks;

import com.dorlera.util.Validator;

import vue.exam.core.state.Event;

/**
 * {@code BreakHandler} which just pass-through any state, i.e. the state of
 * the handled event is the same as original state
 *
 */
public final class PassThroughHandler implements BreakHandler {
    /**
     * Shared flag toggled by {@code SectionBreakPoint}; when set,
     * {@code SectionBreakController} stops its loops after the first element
     */
    public static boolean enabled;
    /**
     * Next event to process
     */
    private final BreakHandler next;

    /**
     * Instantiates a new {@code PassThroughHandler}
     *
     * @param next Event to process
     */
    public PassThroughHandler(final BreakHandler next) {
        Validator.notNull(strings[0], next);

        this.next = next;
    }

    @Override
    public Event handle(final Event event) {
        Validator.notNull(strings[1], event);

        final Event result = next.handle(event);

        result.setOriginalState(event.getOriginalState());

        return result;
    }

    private static final String[] strings = new String[2];

    // Decodes the obfuscated string constants
    static {
        final String[] encoded = {"", ""};
        for (int n = 0; n < encoded.length; n++) {
            final char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int slot = i % 5;
                chars[i] ^= slot == 0 ? 80 : (slot == 1 ? 102 : (slot == 2 ? 80 : (slot == 3 ? 13 : 61)));
            }
            strings[n] = new String(chars).intern();
        }
    }
}
