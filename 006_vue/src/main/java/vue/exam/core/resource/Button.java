/*
 * Gives Swing access to a button resource. Text, tool tip and mnemonic are passed through
 * unchanged. Each image getter builds a new ImageIcon from the resource's data, or returns null
 * when that data is absent.
 */
package vue.exam.core.resource;

import javax.swing.ImageIcon;

import vue.exam.core.resource.model.ButtonResource;

/**
 * A button resource: label, tool tip, mnemonic and icons.
 */
public final class Button {

    private final ButtonResource resource;

    Button(final ButtonResource resource) {
        this.resource = resource;
    }

    public String getText() {
        return resource.getText();
    }

    public String getToolTips() {
        return resource.getToolTips();
    }

    public Character getMnemonic() {
        return resource.getMnemonic();
    }

    /**
     * A new icon is built on every call, so keep the result if one instance is needed.
     */
    public ImageIcon getImage() {
        return ResourceProviderAdaptor.toIcon(resource.getImageData());
    }

    public ImageIcon getRolloverImage() {
        return ResourceProviderAdaptor.toIcon(resource.getRolloverImageData());
    }

    public ImageIcon getDisabledImage() {
        return ResourceProviderAdaptor.toIcon(resource.getDisabledImageData());
    }
}
