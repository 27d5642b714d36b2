/*
 * Holds the three review point kinds (prescore, postscore, comment) as fixed selector constants,
 * and turns a label back into one of them through the base class lookup over ALL.
 */
package vue.exam.core.content;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import vue.type.SelectorEnumeration;

/**
 * The kinds of review points.
 */
public final class ReviewType extends SelectorEnumeration {

    private static final long serialVersionUID = 1L;

    public static final ReviewType PRESCORE = new ReviewType("prescore", "Prescore");
    public static final ReviewType POSTSCORE = new ReviewType("postscore", "Postscore");
    public static final ReviewType COMMENT = new ReviewType("comment", "Comment");

    /**
     * Must follow the constants it lists, since static fields initialise in order; a kind added
     * above must also be added here to be found.
     */
    private static final List<ReviewType> ALL = Arrays.<ReviewType>asList(PRESCORE, POSTSCORE, COMMENT);

    private ReviewType(String type, String display) {
        super(type, display);
    }

    /**
     * @throws java.util.NoSuchElementException if no constant has the label.
     */
    public static ReviewType selectorFromString(String type) {
        return (ReviewType) selectorFromString(Collections.enumeration(ALL), type);
    }
}
