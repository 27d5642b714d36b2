package vue.exam.core.resource;

import vue.exam.core.resource.model.BorderResource;

/**
 * A border resource: an inner and an outer border line.
 */
public final class Border {

    private final BorderResource resource;

    Border(final BorderResource resource) {
        this.resource = resource;
    }

    /**
     * Returns the inner border line.
     *
     * @return the inner line, {@code null} if the border has none
     */
    public BorderLine getInnerBorderLine() {
        return resource.getInner() == null ? null : new BorderLine(resource.getInner());
    }
}
