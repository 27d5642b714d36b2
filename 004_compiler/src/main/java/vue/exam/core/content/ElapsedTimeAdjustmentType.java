package vue.exam.core.content;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import vue.type.SelectorEnumeration;

/**
 * The kinds of elapsed time adjustment; exam content names none yet.
 */
public final class ElapsedTimeAdjustmentType extends SelectorEnumeration {

    private static final long serialVersionUID = 1L;


    private static final List<ElapsedTimeAdjustmentType> ALL = Arrays.<ElapsedTimeAdjustmentType>asList();

    private ElapsedTimeAdjustmentType(String type, String display) {
        super(type, display);
    }

    /**
     * @throws java.util.NoSuchElementException if no constant has the label.
     */
    public static ElapsedTimeAdjustmentType selectorFromString(String type) {
        return (ElapsedTimeAdjustmentType) selectorFromString(Collections.enumeration(ALL), type);
    }
}
