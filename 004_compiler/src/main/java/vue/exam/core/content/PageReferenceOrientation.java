package vue.exam.core.content;

/**
 * Where the reference part of a split page sits.
 */
public enum PageReferenceOrientation {
    REFERENCE_TOP,
    REFERENCE_BOTTOM,
    REFERENCE_LEFT,
    REFERENCE_RIGHT,
    REFERENCE_LEADING,
    REFERENCE_TRAILING
}
