/*
 * Adapts a resource provider to the container the screens use. Properties, ordered lists, messages
 * and typed maps pass straight through. Colours and images are unwrapped into Swing types, and
 * buttons, borders and windows are wrapped in local classes. Each converting getter checks the
 * provider's result for null and returns null rather than building a wrapper, so callers must
 * handle a missing resource. Nothing is cached: every call asks the provider again.
 */
package vue.exam.core.resource;

import com.dorlera.util.Validator;

import java.awt.Color;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import vue.exam.core.resource.model.BorderResource;
import vue.exam.core.resource.model.ButtonResource;
import vue.exam.core.resource.model.ColorResource;
import vue.exam.core.resource.model.ResourceData;
import vue.exam.core.resource.model.WindowResource;

/**
 * A {@link ResourceContainer} over a {@link ResourceProvider}: turns its resource models into
 * Swing types. A resource the provider does not hold gives {@code null}.
 */
public class ResourceProviderAdaptor implements ResourceContainer {

    private final ResourceProvider provider;

    public ResourceProviderAdaptor(final ResourceProvider provider) {
        // The provider is checked once here, because every getter calls it without a check of its
        // own.
        Validator.notNull("provider", provider);
        this.provider = provider;
    }

    /**
     * Makes an icon of image data.
     *
     * @return the icon, {@code null} for no data
     */
    static ImageIcon toIcon(final ResourceData data) {
        // Button, Window and NativeFrameDecoration also call this, so every icon is built the same
        // way, with the data's description becoming the icon description.
        return data == null ? null : new ImageIcon(data.getBytes(), data.getDescription());
    }

    @Override
    public String getPropertyResource(final String location, final String ident) {
        return provider.getPropertyResource(location, ident);
    }

    @Override
    public List<String> getOrderedPropertyListResource(final String location, final String ident) {
        return provider.getOrderedPropertyListResource(location, ident);
    }

    @Override
    public Message getMessageResource(final String location, final String ident) {
        return provider.getMessageResource(location, ident);
    }

    @Override
    public Color getColorResource(final String location, final String ident, final boolean allowNone) {
        // allowNone is passed on to the provider. A null colour resource becomes a null Color
        // instead of failing on getColor.
        final ColorResource color = provider.getColorResource(location, ident, allowNone);
        return color == null ? null : color.getColor();
    }

    @Override
    public ImageIcon getImageResource(final String location, final String ident) {
        return toIcon(provider.getImageResource(location, ident));
    }

    @Override
    public Button getButtonResource(final String location, final String ident) {
        final ButtonResource button = provider.getButtonResource(location, ident);
        // A wrapper is built only for a resource that is present; Button reads the resource again
        // on each getter call.
        return button == null ? null : new Button(button);
    }

    @Override
    public Border getBorderResource(final String location, final String ident) {
        final BorderResource border = provider.getBorderResource(location, ident);
        return border == null ? null : new Border(border);
    }

    @Override
    public Window getWindowResource(final String location, final String ident) {
        final WindowResource window = provider.getWindowResource(location, ident);
        return window == null ? null : new Window(window);
    }

    @Override
    public <T> Map<String, T> getResources(final String location, final Class<T> resourceTypeClass) {
        return provider.getResources(location, resourceTypeClass);
    }
}
