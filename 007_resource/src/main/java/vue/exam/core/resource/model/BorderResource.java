package vue.exam.core.resource.model;

/**
 * A border of an inner line and an optional outer line around it.
 */
public class BorderResource {

    private final BorderLineResource inner;
    private final BorderLineResource outer;

    public BorderResource(final BorderLineResource inner, final BorderLineResource outer) {
        this.inner = inner;
        this.outer = outer;
    }

    public BorderLineResource getInner() {
        return inner;
    }

    /**
     * The outer line, or null.
     */
    public BorderLineResource getOuter() {
        return outer;
    }
}
