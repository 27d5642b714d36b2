/*
 * Defines the two ModeOption constants and finds one by label among those listed in ALL.
 */
package vue.exam.core.content;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import vue.type.SelectorEnumeration;

/**
 * How an item's solution or correct response is shown.
 */
public final class ModeOption extends SelectorEnumeration {

    private static final long serialVersionUID = 1L;

    public static final ModeOption INITIALLY_DIPSLAYED = new ModeOption("initially_displayed", "Initially Displayed");
    public static final ModeOption ON_DEMAND = new ModeOption("on_demand", "On Demand");

    /**
     * selectorFromString searches only this list. A constant that is declared but left out cannot
     * be found by its label, as "on_demand" is found for ON_DEMAND.
     */
    private static final List<ModeOption> ALL = Arrays.<ModeOption>asList(INITIALLY_DIPSLAYED, ON_DEMAND);

    private ModeOption(String type, String display) {
        super(type, display);
    }

    /**
     * @throws java.util.NoSuchElementException if no constant has the label.
     */
    public static ModeOption selectorFromString(String type) {
        return (ModeOption) selectorFromString(Collections.enumeration(ALL), type);
    }
}
