package vue.exam.driver.control.evaluators;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import vue.type.SelectorEnumeration;

/**
 * How white space in a response is treated before it is compared or kept: left as it is
 * ("preserve"), cut from both ends ("trim"), or cut from both ends with inner runs made one
 * space ("normalize").
 */
public final class WhiteSpace extends SelectorEnumeration {

    private static final long serialVersionUID = 1L;

    public static final WhiteSpace PRESERVE = new WhiteSpace("preserve", "Preserve");
    public static final WhiteSpace TRIM = new WhiteSpace("trim", "Trim");
    public static final WhiteSpace NORMALIZE = new WhiteSpace("normalize", "Normalize");

    private static final List<WhiteSpace> ALL = Arrays.asList(PRESERVE, TRIM, NORMALIZE);

    private WhiteSpace(String type, String display) {
        super(type, display);
    }

    /**
     * @throws java.util.NoSuchElementException if no option has the label.
     */
    public static WhiteSpace selectorFromString(String type) {
        return (WhiteSpace) selectorFromString(Collections.enumeration(ALL), type);
    }

    /**
     * @return the text with this option applied, or null for null.
     */
    public String applyStrategy(String text) {
        if (text == null || this == PRESERVE) {
            return text;
        }
        String trimmed = text.strip();
        return this == TRIM ? trimmed : trimmed.replaceAll("\\s+", " ");
    }
}
