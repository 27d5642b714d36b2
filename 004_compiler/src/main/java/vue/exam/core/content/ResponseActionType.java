/*
 * Holds the response action kinds as fixed selector constants, of which IWS is the only one, and
 * finds a constant by its label through the base class lookup.
 */
package vue.exam.core.content;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import vue.type.SelectorEnumeration;

/**
 * The kinds of response actions.
 */
public final class ResponseActionType extends SelectorEnumeration {

    private static final long serialVersionUID = 1L;

    public static final ResponseActionType IWS = new ResponseActionType("iws", "IWS");

    /**
     * Declared after IWS so the list holds the constant rather than null; a kind left out of it
     * cannot be found.
     */
    private static final List<ResponseActionType> ALL = Arrays.<ResponseActionType>asList(IWS);

    private ResponseActionType(String type, String display) {
        super(type, display);
    }

    /**
     * @throws java.util.NoSuchElementException if no constant has the label.
     */
    public static ResponseActionType selectorFromString(String type) {
        return (ResponseActionType) selectorFromString(Collections.enumeration(ALL), type);
    }
}
