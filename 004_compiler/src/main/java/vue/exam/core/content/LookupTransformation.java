package vue.exam.core.content;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import vue.type.SelectorEnumeration;

/**
 * The lookup transformations of evaluation parameters; exam content names none yet.
 */
public final class LookupTransformation extends SelectorEnumeration {

    private static final long serialVersionUID = 1L;


    private static final List<LookupTransformation> ALL = Arrays.<LookupTransformation>asList();

    private LookupTransformation(String type, String display) {
        super(type, display);
    }

    /**
     * @throws java.util.NoSuchElementException if no constant has the label.
     */
    public static LookupTransformation selectorFromString(String type) {
        return (LookupTransformation) selectorFromString(Collections.enumeration(ALL), type);
    }
}
