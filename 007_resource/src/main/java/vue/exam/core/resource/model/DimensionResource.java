package vue.exam.core.resource.model;

/**
 * A width and a height in pixels.
 */
public class DimensionResource {

    private final int width;
    private final int height;

    /**
     * @throws NumberFormatException if either value is not a whole number
     */
    public DimensionResource(final String width, final String height) {
        this.width = Integer.parseInt(width.trim());
        this.height = Integer.parseInt(height.trim());
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
