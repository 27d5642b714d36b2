/*
 * Wraps another ResourceProvider and remembers lookup results in one map, so a repeated request
 * with the same arguments skips the wrapped provider. Most typed getters build a key, read the
 * map, and only on a miss call the same getter on the wrapped provider and store what it returns.
 * Results of all types share the single map. Keys join the location and identifier strings, or are
 * the URI alone for URI lookups. Stream lookups and the delegate accessors pass straight through.
 * The owner must call clear() whenever the wrapped provider's contents change, since nothing here
 * notices such changes.
 */
package vue.exam.core.resource;

import java.io.InputStream;
import java.util.HashMap;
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
 * Wrapper for a resource provider which caches the resources returned by the underlying provider,
 * keyed by location and identifier (or URI).
 */
public final class CachedResourceProvider implements ResourceProvider {

    /**
     * Holds results of every type under plain String keys, and values are cast back to the
     * getter's return type when read. A stored null counts as a miss on the next read, so a null
     * answer from the wrapped provider is requested again each time.
     */
    private final Map<String, Object>  cache;
    /**
     * The wrapped provider, which handles all misses, stream requests and delegate calls. It is
     * fixed at construction and never null.
     */
    private final ResourceProvider     proxy;

    // ============
    // Construction
    // ============
    /**
     * Creates an instance of a CachedResourceProvider, which is a decorator that adds
     * caching to the underlying resource provider.
     *
     * @param proxy is the ResourceProvider to delegate to.
     */
    public CachedResourceProvider(final ResourceProvider proxy) {
        super();

        this.cache = new HashMap<String, Object>();

        // A null proxy is rejected here, so every later call can use it without a check.
        if (proxy == null) {
            throw new IllegalArgumentException("Null: proxy");
        }

        this.proxy = proxy;
    }

    // =============
    // Other Methods
    // =============
    /**
     * Empties the cache.
     */
    public void clear() {
        // Must be called after providers behind the wrapped one are swapped, as the owner does on
        // color or language changes. Otherwise old results keep being returned.
        this.cache.clear();
    }

    @Override
    public BorderResource getBorderResource(final String location, final String identifier) {
        // The key is the two strings joined with no separator; for example, location "Exam" and
        // identifier "Border1" give "ExamBorder1".
        final String key = location + identifier;
        // Entries are stored by type-specific getters, so this cast relies on each key being
        // requested through one getter only.
        BorderResource border = (BorderResource) this.cache.get(key);
        if (border == null) {
            border = this.proxy.getBorderResource(location, identifier);
            this.cache.put(key, border);
        }

        return border;
    }

    @Override
    public ButtonResource getButtonResource(final String location, final String identifier) {
        final String key = location + identifier;
        ButtonResource button = (ButtonResource) this.cache.get(key);
        if (button == null) {
            button = this.proxy.getButtonResource(location, identifier);
            this.cache.put(key, button);
        }

        return button;
    }

    @Override
    public ColorResource getColorResource(final String location, final String identifier, final boolean allowNone) {
        final String key = location + identifier;
        ColorResource color = (ColorResource) this.cache.get(key);
        if (color == null) {
            // allowNone reaches the wrapped provider only on a miss. It is not part of the key, so
            // a cached color is returned whatever allowNone is on later calls.
            color = this.proxy.getColorResource(location, identifier, allowNone);
            this.cache.put(key, color);
        }

        return color;
    }

    @Override
    public ResourceProvider getDelegate() {
        // Delegate accessors are not cached and go straight to the wrapped provider.
        return this.proxy.getDelegate();
    }

    @Override
    public DimensionResource getDimensionResource(final String location, final String identifier) {
        final String key = location + identifier;
        DimensionResource dimension = (DimensionResource) this.cache.get(key);
        if (dimension == null) {
            dimension = this.proxy.getDimensionResource(location, identifier);
            this.cache.put(key, dimension);
        }

        return dimension;
    }

    @Override
    public FontResource getFontResource(final String location, final String identifier) {
        final String key = location + identifier;
        FontResource font = (FontResource) this.cache.get(key);
        if (font == null) {
            font = this.proxy.getFontResource(location, identifier);
            this.cache.put(key, font);
        }

        return font;
    }

    @Override
    public ResourceData getImageResource(final String location, final String identifier) {
        final String key = location + identifier;
        ResourceData image = (ResourceData) this.cache.get(key);
        if (image == null) {
            image = this.proxy.getImageResource(location, identifier);
            this.cache.put(key, image);
        }

        return image;
    }

    @Override
    public ResourceData getImageResourceByURI(final String uri) {
        // URI lookups use the URI itself as the key, with no location prefix.
        ResourceData image = (ResourceData) this.cache.get(uri);
        if (image == null) {
            image = this.proxy.getImageResourceByURI(uri);
            this.cache.put(uri, image);
        }

        return image;
    }

    @Override
    public InputEventsResource getInputEvents(final String location, final String identifier) {
        final String key = location + identifier;
        InputEventsResource events = (InputEventsResource) this.cache.get(key);
        if (events == null) {
            events = this.proxy.getInputEvents(location, identifier);
            this.cache.put(key, events);
        }

        return events;
    }

    @Override
    public Message getMessageResource(final String location, final String identifier) {
        final String key = location + identifier;
        Message message = (Message) this.cache.get(key);
        if (message == null) {
            message = this.proxy.getMessageResource(location, identifier);
            this.cache.put(key, message);
        }

        return message;
    }

    @Override
    public List<String> getOrderedPropertyListResource(final String location, final String identifier) {
        final String key = location + identifier;
        @SuppressWarnings("unchecked")
        List<String> result = (List<String>) this.cache.get(key);
        if (result == null) {
            result = this.proxy.getOrderedPropertyListResource(location, identifier);
            this.cache.put(key, result);
        }

        return result;
    }

    @Override
    public String getPropertyResource(final String location, final String identifier) {
        final String key = location + identifier;
        String property = (String) this.cache.get(key);
        if (property == null) {
            property = this.proxy.getPropertyResource(location, identifier);
            this.cache.put(key, property);
        }

        return property;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Map<String, T> getResources(final String location, final Class<T> resourceTypeClass) {
        // The combined map is looked up under the location followed by a fixed suffix, which keeps
        // it apart from the per-identifier keys. On a miss, the wrapped provider's map is returned
        // as it comes.
        final String key = location + "~AllResources~";
        Map<String, T> result = (Map<String, T>) this.cache.get(key);
        if (result == null) {
            result = this.proxy.getResources(location, resourceTypeClass);
        }

        return result;
    }

    @Override
    public WebProvider getWebMaterialProvider(final String location, final String providerID) {
        final String key = location + providerID;
        WebProvider provider = (WebProvider) this.cache.get(key);
        if (provider == null) {
            provider = this.proxy.getWebMaterialProvider(location, providerID);
            this.cache.put(key, provider);
        }

        return provider;
    }

    @Override
    public WindowResource getWindowResource(final String location, final String identifier) {
        final String key = location + identifier;
        WindowResource window = (WindowResource) this.cache.get(key);
        if (window == null) {
            window = this.proxy.getWindowResource(location, identifier);
            this.cache.put(key, window);
        }

        return window;
    }

    @Override
    public InputStream getResourceAsStream(final String uri) {
        // Not cached: a stream can be read only once.
        return this.proxy.getResourceAsStream(uri);
    }

    @Override
    public void setDelegate(final ResourceProvider delegate) {
        // Forwards to the wrapped provider and leaves the cache as it is.
        this.proxy.setDelegate(delegate);
    }
}
