package vue.exam.core.resource;

import javax.swing.ImageIcon;

import vue.exam.core.resource.model.FrameDecoration;

/**
 * The title and icons that a native frame (of an external application or browser) shows.
 */
public final class NativeFrameDecoration {

    private final FrameDecoration decoration;

    NativeFrameDecoration(final FrameDecoration decoration) {
        this.decoration = decoration;
    }

    public String getTitle() {
        return decoration.getTitle();
    }

    public ImageIcon getIcon(final FrameDecoration.IconSize size) {
        return ResourceProviderAdaptor.toIcon(decoration.getImage(size));
    }
}
