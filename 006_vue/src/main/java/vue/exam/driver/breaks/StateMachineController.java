package vue.exam.driver.breaks;

import com.dorlera.util.Validator;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.state.Event;

/**
 * {@code Break} which handles the transition itself - common breaks
 *
 */
public final class StateMachineController implements Break {
    private static final String[] strings = new String[5];

    /**
     * Logging category
     **/
    private final static Category log;

    /**
     * Registry of the {@code BreakHandler}
     */
    private final static Map<String, BreakHandler> handlers;

    static {
        strings[0] = decodeString(prepareChars(""));
        strings[1] = decodeString(prepareChars(""));
        strings[2] = decodeString(prepareChars(""));
        strings[3] = decodeString(prepareChars(""));
        strings[4] = decodeString(prepareChars(""));

        log = Logger.getLogger(StateMachineController.class);

        handlers = new HashMap<String, BreakHandler>(8);

        final PassThroughHandler commonBreakHandler =
                new PassThroughHandler(new FallbackHandler(null));

        handlers.put(decodeString(prepareChars("")), commonBreakHandler);
        handlers.put(decodeString(prepareChars("")), commonBreakHandler);
        handlers.put(decodeString(prepareChars("")), new RoutingEventHandler(handlers));
        handlers.put(decodeString(prepareChars("")), commonBreakHandler);
        handlers.put(decodeString(prepareChars("")), commonBreakHandler);
        handlers.put(decodeString(prepareChars("")), commonBreakHandler);
        handlers.put(decodeString(prepareChars("")), commonBreakHandler);
        handlers.put(decodeString(prepareChars("")), commonBreakHandler);
        handlers.put(decodeString(prepareChars("")), commonBreakHandler);
        handlers.put(decodeString(prepareChars("")), commonBreakHandler);
        handlers.put(decodeString(prepareChars("")), commonBreakHandler);
        handlers.put(decodeString(prepareChars("")), commonBreakHandler);
        handlers.put(decodeString(prepareChars("")), new RoutingEventHandler(handlers));
        handlers.put(decodeString(prepareChars("")), commonBreakHandler);
    }

    /**
     * Whether the {@code Break} is enabled for application during processing
     */
    private boolean enabled;

    @Override
    public boolean accepts(final Event event) {
        Validator.notNull(strings[2], event);

        return enabled;
    }

    @Override
    public void disable() {
        enabled = false;
    }

    @Override
    public void enable() {
        enabled = true;
    }

    /**
     * Handles the switch state event, i.e. the {@code BreakHandler}
     * registered for the name of the incoming {@code Event} processes it
     *
     * @param event Event to handle
     *
     * @return Event handled by the particular {@code BreakHandler}
     *
     * @throws IllegalArgumentException iff {@code event == null}
     * @throws IllegalStateException iff the {@link #accepts(Event)}
     *         gives {@code false}
     * @throws IllegalStateException iff no {@code BreakHandler} was found
     *         for the name of the {@code event}
     */
    @Override
    public Event handle(final Event event) {
        Validator.notNull(strings[2], event);
        if (!accepts(event)) throw new IllegalStateException(strings[1]);

        final BreakHandler handler = handlers.get(event.getName());

        if (handler == null) {

            throw new IllegalStateException(strings[3] + event.getName());

        } else {

            log.info(strings[4]);

            return handler.handle(event);
        }
    }

    @Override
    public String getName() {
        return strings[0];
    }

    /**
     * Prepares char array from input data; a single character is
     * XOR-ed with {@code 0x6b}
     *
     * @param data Input data
     */
    private static char[] prepareChars(String data) {
        char[] chars = data.toCharArray();
        int len_0 = chars.length;

        if (len_0 < 2) {
            if (len_0 == 0) {
                return chars;
            }

            chars[0] ^= (int) 0x6b;

            return chars;
        }

        return chars;
    }

    /**
     * Decodes obfuscated data with a rolling XOR key
     *
     * @param input Obfuscated data
     */
    private static String decodeString(char[] input) {
        char[] temp_copy = input;

        for (int i = 0; i < temp_copy.length; i++) {
            char rem_i = (char) (i % 5 == 0 ? 21 : (i % 5 == 1 ? 15 : (i % 5 == 2 ? 86 : (i % 5 == 3 ? 41 : 107))));

            temp_copy[i] = (char) (temp_copy[i] ^ rem_i);
        }

        return new String(temp_copy).intern();
    }

}
