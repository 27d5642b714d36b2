package vue.exam.core.content;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import vue.type.SelectorEnumeration;

/**
 * When an item's solution or correct response is available to the candidate.
 */
public final class AvailabilityOption extends SelectorEnumeration {

    private static final long serialVersionUID = 1L;

    public static final AvailabilityOption ALWAYS = new AvailabilityOption("always", "Always");
    public static final AvailabilityOption ANSWER_FINAL = new AvailabilityOption("answer_final", "Answer Final");

    private static final List<AvailabilityOption> ALL = Arrays.<AvailabilityOption>asList(ALWAYS, ANSWER_FINAL);

    private AvailabilityOption(String type, String display) {
        super(type, display);
    }

    /**
     * @throws java.util.NoSuchElementException if no constant has the label.
     */
    public static AvailabilityOption selectorFromString(String type) {
        return (AvailabilityOption) selectorFromString(Collections.enumeration(ALL), type);
    }
}
