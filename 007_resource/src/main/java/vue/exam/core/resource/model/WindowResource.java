/*
 * Holds how a window should look in final fields that the constructor sets once from its
 * arguments, with a plain getter for each and no defaults applied. Whatever the caller passes
 * comes back unchanged from the matching getter, including null, so the code that builds the
 * window decides what an unspecified value means.
 */
package vue.exam.core.resource.model;

/**
 * How a window looks: title, icon, alignment on the screen, sizes and frame decoration. The
 * Boolean and size values are null where the resource leaves them unspecified.
 */
public class WindowResource {

    private final String title;
    private final ResourceData icon;
    /**
     * The two alignments are primitive ints, unlike the Boolean and size fields, so they cannot be
     * null and an unspecified alignment has to be carried as a number. For the horizontal one, the
     * getter's comment gives 0 as that number.
     */
    private final int horizontalAlignment;
    private final int verticalAlignment;
    /**
     * These are boxed so that each can hold three states: true, false and null for "not given". A
     * caller that unboxes one into a boolean, as in if (isSizedToContent()), throws
     * NullPointerException when the value is null.
     */
    private final Boolean sizedToContent;
    private final Boolean sizeAdjustable;
    private final DimensionResource initialSize;
    private final DimensionResource maximumSize;
    private final DimensionResource minimumSize;
    private final FrameDecoration frameDecoration;

    public WindowResource(final String title, final ResourceData icon, final int horizontalAlignment,
            final int verticalAlignment, final Boolean sizedToContent, final Boolean sizeAdjustable,
            final DimensionResource initialSize, final DimensionResource maximumSize,
            final DimensionResource minimumSize, final FrameDecoration frameDecoration) {
        this.title = title;
        this.icon = icon;
        this.horizontalAlignment = horizontalAlignment;
        this.verticalAlignment = verticalAlignment;
        this.sizedToContent = sizedToContent;
        this.sizeAdjustable = sizeAdjustable;
        this.initialSize = initialSize;
        this.maximumSize = maximumSize;
        this.minimumSize = minimumSize;
        this.frameDecoration = frameDecoration;
    }

    public String getTitle() {
        return title;
    }

    public ResourceData getIcon() {
        return icon;
    }

    /**
     * A SwingConstants alignment, or 0 when unspecified.
     */
    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public int getVerticalAlignment() {
        return verticalAlignment;
    }

    /**
     * Returns the Boolean itself, possibly null, and not a primitive with false as the default.
     */
    public Boolean isSizedToContent() {
        return sizedToContent;
    }

    public Boolean isSizeAdjustable() {
        return sizeAdjustable;
    }

    public DimensionResource getInitialSize() {
        return initialSize;
    }

    public DimensionResource getMaximumSize() {
        return maximumSize;
    }

    public DimensionResource getMinimumSize() {
        return minimumSize;
    }

    public FrameDecoration getFrameDecoration() {
        return frameDecoration;
    }
}
