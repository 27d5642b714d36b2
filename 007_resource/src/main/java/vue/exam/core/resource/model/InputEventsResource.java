package vue.exam.core.resource.model;

import java.awt.AWTKeyStroke;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Keyboard and mouse events, each with its modifier keys. Modifiers are named CTRL, SHIFT, ALT or
 * META in any case; empty names are skipped.
 */
public class InputEventsResource {

    public enum MouseButton {
        LEFT, MIDDLE, RIGHT;

        /**
         * @throws IllegalArgumentException if no button has that name, ignoring case
         */
        public static MouseButton forName(final String name) {
            return valueOf(name.trim().toUpperCase());
        }
    }

    private static final Map<String, Integer> MODIFIERS = Map.of("CTRL", InputEvent.CTRL_DOWN_MASK, "SHIFT",
            InputEvent.SHIFT_DOWN_MASK, "ALT", InputEvent.ALT_DOWN_MASK, "META", InputEvent.META_DOWN_MASK);

    private final List<AWTKeyStroke> keyboardEvents = new ArrayList<AWTKeyStroke>();
    private final List<Map.Entry<Integer, MouseButton>> mouseEvents = new ArrayList<Map.Entry<Integer, MouseButton>>();

    /**
     * @param virtualKey a key named as in KeyEvent, with or without its VK_ prefix, such as "F1"
     * @throws IllegalArgumentException if a modifier or the key is unknown
     */
    public void addKeyboardEvent(final String[] modifiers, final String virtualKey) {
        final String name = virtualKey.trim().toUpperCase();
        try {
            final int keyCode = KeyEvent.class.getField(name.startsWith("VK_") ? name : "VK_" + name).getInt(null);
            keyboardEvents.add(AWTKeyStroke.getAWTKeyStroke(keyCode, toMask(modifiers)));
        } catch (final ReflectiveOperationException ex) {
            throw new IllegalArgumentException("Unknown virtual key: " + virtualKey);
        }
    }

    public void addMouseEvent(final String[] modifiers, final MouseButton button) {
        mouseEvents.add(Map.entry(toMask(modifiers), button));
    }

    public List<AWTKeyStroke> getKeyboardEvents() {
        return Collections.unmodifiableList(keyboardEvents);
    }

    /**
     * Each mouse event as its modifier mask and button.
     */
    public List<Map.Entry<Integer, MouseButton>> getMouseEvents() {
        return Collections.unmodifiableList(mouseEvents);
    }

    private static int toMask(final String[] modifiers) {
        int mask = 0;
        for (final String modifier : modifiers) {
            if (!modifier.trim().isEmpty()) {
                final Integer bit = MODIFIERS.get(modifier.trim().toUpperCase());
                if (bit == null) {
                    throw new IllegalArgumentException("Unknown modifier: " + modifier);
                }
                mask |= bit;
            }
        }
        return mask;
    }
}
