package vue.exam.core.resource.model;

import java.util.EnumMap;
import java.util.Map;

/**
 * The title and icons that the operating system shows on a window's frame.
 */
public class FrameDecoration {

    public enum IconSize {
        SMALL, LARGE;

        /**
         * The size of that name, ignoring case, or null.
         */
        public static IconSize forName(final String name) {
            for (final IconSize size : values()) {
                if (size.name().equalsIgnoreCase(name)) {
                    return size;
                }
            }
            return null;
        }
    }

    private final String title;
    private final Map<IconSize, ResourceData> images = new EnumMap<IconSize, ResourceData>(IconSize.class);

    public FrameDecoration(final String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void addImage(final IconSize size, final ResourceData image) {
        images.put(size, image);
    }

    /**
     * The image of that size, or null.
     */
    public ResourceData getImage(final IconSize size) {
        return images.get(size);
    }
}
