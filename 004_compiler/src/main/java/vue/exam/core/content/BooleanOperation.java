/*
 * Defines the three fixed BooleanOperation constants and finds one by its label, searching only
 * the constants held in ALL.
 */
package vue.exam.core.content;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import vue.type.SelectorEnumeration;

/**
 * How the conditions of a response condition or precondition are combined.
 */
public final class BooleanOperation extends SelectorEnumeration {

    private static final long serialVersionUID = 1L;

    public static final BooleanOperation AND = new BooleanOperation("and", "And");
    public static final BooleanOperation OR = new BooleanOperation("or", "Or");
    public static final BooleanOperation NOT = new BooleanOperation("not", "Not");

    /**
     * selectorFromString searches only this list. A constant that is declared but left out of it
     * cannot be found by its label, so new constants must be added here too.
     */
    private static final List<BooleanOperation> ALL = Arrays.<BooleanOperation>asList(AND, OR, NOT);

    private BooleanOperation(String type, String display) {
        super(type, display);
    }

    /**
     * @throws java.util.NoSuchElementException if no constant has the label.
     */
    public static BooleanOperation selectorFromString(String type) {
        return (BooleanOperation) selectorFromString(Collections.enumeration(ALL), type);
    }
}
