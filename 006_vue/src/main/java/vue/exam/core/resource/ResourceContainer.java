package vue.exam.core.resource;

import java.awt.Color;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * The resources of the delivery (texts, messages, colours, images, buttons, borders, windows) in
 * the Swing types the screens use. {@link ResourceProviderAdaptor} builds them from a
 * {@link ResourceProvider}.
 */
public interface ResourceContainer {

    String getPropertyResource(String location, String ident);

    List<String> getOrderedPropertyListResource(String location, String ident);

    Message getMessageResource(String location, String ident);

    /**
     * Returns a colour.
     *
     * @param allowNone whether the resource may name no colour, which gives {@code null}
     */
    Color getColorResource(String location, String ident, boolean allowNone);

    ImageIcon getImageResource(String location, String ident);

    Button getButtonResource(String location, String ident);

    Border getBorderResource(String location, String ident);

    Window getWindowResource(String location, String ident);

    /**
     * Returns all resources of a type found at a location, by ident.
     */
    <T> Map<String, T> getResources(String location, Class<T> resourceTypeClass);
}
