package vue.exam.core.resource;

import com.dorlera.util.Validator;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import vue.exam.core.resource.model.BorderResource;
import vue.exam.core.resource.model.ButtonResource;
import vue.exam.core.resource.model.ColorResource;
import vue.exam.core.resource.model.DimensionResource;
import vue.exam.core.resource.model.FontResource;
import vue.exam.core.resource.model.InputEventsResource;
import vue.exam.core.resource.model.ResourceData;
import vue.exam.core.resource.model.WebProvider;
import vue.exam.core.resource.model.WindowResource;

/**
 * A resource provider backed by a map of properties. Only property resources are provided;
 * all other lookups return {@code null}.
 */
public final class DriverScriptResourceContainer implements ResourceProvider {

    /** A map associating resources to IDs. */
    private final Map<String, String> propertyResourceMap = new HashMap<String, String>();

    /**
     * Creates a new {@code DriverScriptResourceContainer}.
     * 
     * @param properties the properties to wrap
     */
    public DriverScriptResourceContainer(final Map<String, String> properties) {
        Validator.notNull(LABEL, properties);

        propertyResourceMap.putAll(properties);
    }

    @Override
    public void setDelegate(final ResourceProvider delegate) {
        // Ignored: this container has no delegate
    }

    @Override
    public ResourceProvider getDelegate() {
        return null;
    }

    @Override
    public InputStream getResourceAsStream(final String resourceURL) {
        return null;
    }

    @Override
    public ResourceData getImageResourceByURI(final String resourceURI) {
        return null;
    }

    @Override
    public ColorResource getColorResource(final String name, final String name2,
            final boolean b) {
        return null;
    }

    @Override
    public <T> Map<String, T> getResources(final String prefix, final Class<T> clazz) {
        final Map<String, T> returnValue = new HashMap<String, T>();
        loadMap(returnValue, prefix, clazz, String.class, propertyResourceMap);
        return returnValue;
    }

    @Override
    public InputEventsResource getInputEvents(final String name, final String name2) {
        return null;
    }

    @Override
    public String getPropertyResource(final String prefix, final String name) {
        return propertyResourceMap.get(prefix + name);
    }

    @Override
    public ResourceData getImageResource(final String prefix, final String name) {
        return null;
    }

    @Override
    public Message getMessageResource(final String prefix, final String name) {
        return null;
    }

    @Override
    public List<String> getOrderedPropertyListResource(final String prefix, final String name) {
        return null;
    }

    @Override
    public WindowResource getWindowResource(final String prefix, final String name) {
        return null;
    }

    @Override
    public DimensionResource getDimensionResource(final String prefix, final String name) {
        return null;
    }

    @Override
    public BorderResource getBorderResource(final String prefix, final String name) {
        return null;
    }

    @Override
    public FontResource getFontResource(final String name, final String name2) {
        return null;
    }

    @Override
    public ButtonResource getButtonResource(final String name, final String name2) {
        return null;
    }

    @Override
    public WebProvider getWebMaterialProvider(final String name, final String name2) {
        return null;
    }

    /**
     * Searches for resources in the passed map to find those whose key begin with the passed prefix
     * and returns their name mapped to the corresponding value that must be of the passed type.
     * 
     * @param <T> the type of the returned values
     * @param <V> the type of the values in the map
     * @param returnValue an empty map where to store the retrieved resources
     * @param prefix the prefix defining which resources to get
     * @param clazz the expected type for the values
     * @param valueClass the type of the values in the map
     * @param propertyMap the map to search in
     */
    private static <T, V> void loadMap(final Map<String, T> returnValue, final String prefix,
            final Class<T> clazz, final Class<V> valueClass, final Map<String, V> propertyMap) {
        if (clazz.isAssignableFrom(valueClass)) {
            final Iterator iter = propertyMap.keySet().iterator();
            while (iter.hasNext()) {
                final String key = (String) iter.next();
                if (key.startsWith(prefix)) {
                    final Object prop = propertyMap.get(key);
                    final T prop1 = (T) prop;
                    returnValue.put(key.substring(prefix.length()), prop1);
                }
            }
        }
    }

    /**
     * Decodes an entry of the string table.
     * 
     * @param encoded the encoded string
     * @return the decoded, interned string
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String LABEL = decode("");
}
