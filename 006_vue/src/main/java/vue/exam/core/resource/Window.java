package vue.exam.core.resource;

import com.dorlera.core.ui.screen.ScreenDimension;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.ImageIcon;

import vue.exam.core.resource.model.DimensionResource;
import vue.exam.core.resource.model.WindowResource;

/**
 * A window resource: title, icon, sizes and the decoration of its native frame.
 */
public final class Window {

    /**
     * A size of the window.
     */
    public static final class Size {

        private final DimensionResource dimension;

        Size(final DimensionResource dimension) {
            this.dimension = dimension;
        }

        /**
         * Returns the size for a window of the given frame; sizes are in pixels.
         */
        public Dimension getDimension(final Component frame) {
            return new Dimension(dimension.getWidth(), dimension.getHeight());
        }

        /**
         * Returns the size for a window on a screen of the given size; sizes are in pixels.
         */
        public Dimension getDimension(final ScreenDimension screen) {
            return new Dimension(dimension.getWidth(), dimension.getHeight());
        }
    }

    private final WindowResource resource;

    Window(final WindowResource resource) {
        this.resource = resource;
    }

    private static Size size(final DimensionResource dimension) {
        return dimension == null ? null : new Size(dimension);
    }

    public boolean isSizedToContent() {
        return Boolean.TRUE.equals(resource.isSizedToContent());
    }

    public boolean isSizeAdjustable() {
        return Boolean.TRUE.equals(resource.isSizeAdjustable());
    }

    /**
     * Returns the horizontal alignment of the window on its screen.
     */
    public Integer getHalign() {
        return Integer.valueOf(resource.getHorizontalAlignment());
    }

    /**
     * Returns the vertical alignment of the window on its screen.
     */
    public int getValign() {
        return resource.getVerticalAlignment();
    }

    public String getTitle() {
        return resource.getTitle();
    }

    public ImageIcon getIcon() {
        return ResourceProviderAdaptor.toIcon(resource.getIcon());
    }

    /**
     * Returns the initial size, {@code null} if not given.
     */
    public Size getSize() {
        return size(resource.getInitialSize());
    }

    public Size getMinimumSize() {
        return size(resource.getMinimumSize());
    }

    public Size getMaximumSize() {
        return size(resource.getMaximumSize());
    }

    /**
     * Returns the decoration of the native frame, {@code null} if not given.
     */
    public NativeFrameDecoration getNativeFrameDecoration() {
        return resource.getFrameDecoration() == null ? null
            : new NativeFrameDecoration(resource.getFrameDecoration());
    }
}
