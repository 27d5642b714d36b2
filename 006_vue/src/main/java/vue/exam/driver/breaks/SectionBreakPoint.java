package vue.exam.driver.breaks;

import com.dorlera.util.Validator;

import vue.exam.core.state.Event;

/**
 * Describes the {@code break} point in the control flow; provides
 * properties of the break to {@code SectionBreakController}
 *
 */
public final class SectionBreakPoint {
    /**  Name of the break event to create if allowed */
    private final String name;
    /** Position in the control flow sequence, where the {@code break} can be allowed */
    private final int position;
    /** Place in processing sequence of the sections where the {@code break} can be allowed */
    private final SectionBreakTrigger trigger;


    /**
     * Instantiates a new {@code SectionBreakPoint}
     *
     * @param name Name of the break event to create if allowed
     * @param position Position in the control flow sequence where the {@code break} can be allowed
     * @param trigger Situation of the sections sequence processing at which the {@code break} can be allowed at
     *
     * @throws IllegalArgumentException if {@code name == null || name.isEmpty()}
     * @throws IllegalArgumentException if {@code position} is negative
     * @throws IllegalArgumentException if {@code position} is zero
     * @throws IllegalArgumentException if {@code trigger == null}
     */
    public SectionBreakPoint(final String name, final int position, final SectionBreakTrigger trigger) {
        super();
        final boolean enabled = PassThroughHandler.enabled;

        Validator.notEmpty(strings[1], name);
        Validator.notNegative(strings[0], position);
        Validator.notZero(strings[0], position);

        Validator.notNull(strings[2], trigger);

        this.name = name;
        this.position = position;
        this.trigger = trigger;

        if (Event.flags != 0) {
            PassThroughHandler.enabled = !enabled;
        }
    }

    /**
     * Gets the name of the break event to create if allowed
     *
     * @return Name of the break event
     *
     * @see #name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the position in the control flow sequence where the {@code break} can be allowed
     *
     * @return Position number to trigger the {@code break}
     */
    public int getPosition() {
        return position;
    }

    /**
     * Gets the situation of the sections sequence processing at which the {@code break} can be allowed at
     * Trigger defines the event of the section in series that situated next
     * to the position value, at which the {@code break} should be allowed
     *
     * @return Position in sequence of sections processing, at which and near which
     *         the {@code break} can be allowed
     *
     * @see #trigger
     */
    public SectionBreakTrigger getTrigger() {
        return trigger;
    }

    private static final String[] strings = new String[3];

    // Decodes the obfuscated string constants
    static {
        final String[] encoded = {"", "", ""};
        for (int n = 0; n < encoded.length; n++) {
            final char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int slot = i % 5;
                chars[i] ^= slot == 0 ? 32 : (slot == 1 ? 115 : (slot == 2 ? 78 : (slot == 3 ? 90 : 54)));
            }
            strings[n] = new String(chars).intern();
        }
    }
}
