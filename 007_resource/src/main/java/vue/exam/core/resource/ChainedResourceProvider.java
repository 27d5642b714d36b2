/*
 * Answers each resource request by asking a set of providers one after another, in ascending order
 * of their integer priority, and returning the first non-null answer. The providers live in one
 * sorted map that add() and remove() edit. Each lookup walks that map from the smallest key
 * upward, treats a ResourceNotFoundException from a provider as "not here", and throws its own
 * ResourceNotFoundException when no provider answers. getResources instead merges the maps of all
 * providers, and lower priority values win on duplicate names. setDelegate forwards only to the
 * providers registered at the time of the call, so it has to be repeated after providers are
 * added.
 */
package vue.exam.core.resource;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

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
 * Implementation of the {@link ResourceProvider} interface that chains resource providers together
 * in priority order. Providers with a lower priority value are consulted first.
 */
public final class ChainedResourceProvider implements ResourceProvider {

    /**
     * A TreeMap, so iterating its key set visits providers from the smallest priority value to the
     * largest, with one provider per priority. When the map is empty, single-resource lookups
     * throw ResourceNotFoundException, except a color lookup with allowNone, which returns null.
     */
    private final Map<Integer, ResourceProvider> delegateMap;

    // ============
    // Construction
    // ============
    /**
     * Creates an instance of ChainedResourceProvider, which is a container of resource providers.
     */
    public ChainedResourceProvider() {
        super();

        this.delegateMap = new TreeMap<Integer, ResourceProvider>();
    }

    @Override
    public BorderResource getBorderResource(final String location, final String identifier) {
        BorderResource border = null;

        // For example, with providers at 10, 15 and 50, the one at 10 is asked first. If it throws
        // ResourceNotFoundException or returns null, 15 is asked, and then 50.
        for (final Integer key : this.delegateMap.keySet()) {
            final int priority = key.intValue();
            // The priority is boxed back to an Integer for get(), which finds the provider under
            // the key just iterated.
            final ResourceProvider delegate = this.delegateMap.get(priority);

            // Only ResourceNotFoundException is caught. Any other exception from a provider stops
            // the search and reaches the caller.
            try {
                border = delegate.getBorderResource(location, identifier);
            }
            catch (final ResourceNotFoundException ignore) {
                // try the next provider
            }

            // A null answer is treated the same as not found, and the search moves on to the next
            // priority.
            if (border != null) {
                break;
            }
        }

        // Reached when no registered provider yields a value. The message names the resource kind,
        // the location and the identifier.
        if (border == null) {
            throw new ResourceNotFoundException("border", location, identifier);
        }

        return border;
    }

    @Override
    public ButtonResource getButtonResource(final String location, final String identifier) {
        ButtonResource button = null;

        // Same ascending priority walk as getBorderResource, for buttons.
        for (final Integer key : this.delegateMap.keySet()) {
            final int priority = key.intValue();
            final ResourceProvider delegate = this.delegateMap.get(priority);

            try {
                button = delegate.getButtonResource(location, identifier);
            }
            catch (final ResourceNotFoundException ignore) {
                // try the next provider
            }

            if (button != null) {
                break;
            }
        }

        if (button == null) {
            throw new ResourceNotFoundException("button", location, identifier);
        }

        return button;
    }

    @Override
    public ColorResource getColorResource(final String location, final String identifier, final boolean allowNone) {
        ColorResource color = null;

        for (final Integer key : this.delegateMap.keySet()) {
            final int priority = key.intValue();
            final ResourceProvider delegate = this.delegateMap.get(priority);

            try {
                color = delegate.getColorResource(location, identifier, allowNone);
            }
            catch (final ResourceNotFoundException ignore) {
                // try the next provider
            }

            if (color != null) {
                break;
            }
        }

        // With allowNone, a missing color is not an error and null is returned. The same flag is
        // also passed down to each provider.
        if (!allowNone && color == null) {
            throw new ResourceNotFoundException("color", location, identifier);
        }

        // Null here only when allowNone is true and no provider had the color.
        return color;
    }

    @Override
    public ResourceProvider getDelegate() {
        // Takes the delegate from the provider registered at priority 0; the other providers are
        // not consulted.
        return this.delegateMap.get(Integer.valueOf(0)).getDelegate();
    }

    @Override
    public DimensionResource getDimensionResource(final String location, final String identifier) {
        DimensionResource dimension = null;

        for (final Integer key : this.delegateMap.keySet()) {
            final int priority = key.intValue();
            final ResourceProvider delegate = this.delegateMap.get(priority);

            try {
                dimension = delegate.getDimensionResource(location, identifier);
            }
            catch (final ResourceNotFoundException ignore) {
                // try the next provider
            }

            if (dimension != null) {
                break;
            }
        }

        if (dimension == null) {
            throw new ResourceNotFoundException("dimension", location, identifier);
        }

        return dimension;
    }

    @Override
    public FontResource getFontResource(final String location, final String identifier) {
        FontResource font = null;

        for (final Integer key : this.delegateMap.keySet()) {
            final int priority = key.intValue();
            final ResourceProvider delegate = this.delegateMap.get(priority);

            try {
                font = delegate.getFontResource(location, identifier);
            }
            catch (final ResourceNotFoundException ignore) {
                // try the next provider
            }

            if (font != null) {
                break;
            }
        }

        if (font == null) {
            throw new ResourceNotFoundException("font", location, identifier);
        }

        return font;
    }

    @Override
    public ResourceData getImageResource(final String location, final String identifier) {
        ResourceData image = null;

        for (final Integer key : this.delegateMap.keySet()) {
            final int priority = key.intValue();
            final ResourceProvider delegate = this.delegateMap.get(priority);

            try {
                image = delegate.getImageResource(location, identifier);
            }
            catch (final ResourceNotFoundException ignore) {
                // try the next provider
            }

            if (image != null) {
                break;
            }
        }

        if (image == null) {
            throw new ResourceNotFoundException("image", location, identifier);
        }

        return image;
    }

    @Override
    public ResourceData getImageResourceByURI(final String uri) {
        ResourceData image = null;

        for (final Integer key : this.delegateMap.keySet()) {
            final int priority = key.intValue();
            final ResourceProvider delegate = this.delegateMap.get(priority);

            try {
                image = delegate.getImageResourceByURI(uri);
            }
            catch (final ResourceNotFoundException ignore) {
                // try the next provider
            }

            if (image != null) {
                break;
            }
        }

        if (image == null) {
            // URI lookups put "URI" in the location slot of the exception message.
            throw new ResourceNotFoundException("image", "URI", uri);
        }

        return image;
    }

    @Override
    public InputEventsResource getInputEvents(final String location, final String identifier) {
        // Same search as the other lookups, written with an early return. The first non-null
        // result ends the method, and falling out of the loop means no provider had it.
        for (final Integer key : this.delegateMap.keySet()) {
            final int priority = key.intValue();
            final ResourceProvider delegate = this.delegateMap.get(priority);

            try {
                final InputEventsResource result = delegate.getInputEvents(location, identifier);
                if (result != null) {
                    return result;
                }
            }
            catch (final ResourceNotFoundException ignore) {
                // try the next provider
            }
        }

        // The message names the kind as "InputEvents".
        throw new ResourceNotFoundException("InputEvents", location, identifier);
    }

    @Override
    public List<String> getOrderedPropertyListResource(final String location, final String identifier) {
        for (final Integer key : this.delegateMap.keySet()) {
            final int priority = key.intValue();
            final ResourceProvider delegate = this.delegateMap.get(priority);

            try {
                final List<String> result = delegate.getOrderedPropertyListResource(location, identifier);
                if (result != null) {
                    return result;
                }
            }
            catch (final ResourceNotFoundException ignore) {
                // try the next provider
            }
        }

        throw new ResourceNotFoundException("orderedPropertyList", location, identifier);
    }

    @Override
    public Message getMessageResource(final String location, final String identifier) {
        Message message = null;

        for (final Integer key : this.delegateMap.keySet()) {
            final int priority = key.intValue();
            final ResourceProvider delegate = this.delegateMap.get(priority);

            try {
                message = delegate.getMessageResource(location, identifier);
            }
            catch (final ResourceNotFoundException ignore) {
                // try the next provider
            }

            if (message != null) {
                break;
            }
        }

        if (message == null) {
            throw new ResourceNotFoundException("message", location, identifier);
        }

        return message;
    }

    @Override
    public String getPropertyResource(final String location, final String identifier) {
        String property = null;

        for (final Integer key : this.delegateMap.keySet()) {
            final int priority = key.intValue();
            final ResourceProvider delegate = this.delegateMap.get(priority);

            try {
                property = delegate.getPropertyResource(location, identifier);
            }
            catch (final ResourceNotFoundException ignore) {
                // try the next provider
            }

            if (property != null) {
                break;
            }
        }

        if (property == null) {
            throw new ResourceNotFoundException("property", location, identifier);
        }

        return property;
    }

    @Override
    public <T> Map<String, T> getResources(final String location, final Class<T> resourceTypeClass) {
        // A TreeMap, so the merged result is sorted by resource name whatever order the providers
        // return.
        final Map<String, T> ret = new TreeMap<String, T>();

        // walk from lowest to highest precedence so higher-precedence providers overwrite entries
        final List<Integer> reverseKeys = new ArrayList<Integer>(this.delegateMap.keySet());
        // For example, if providers at 10 and 50 both define "x", 50 is merged first and 10 last,
        // so the value from 10 remains.
        Collections.reverse(reverseKeys);

        for (final Integer key : reverseKeys) {
            final int priority = key.intValue();
            final ResourceProvider chainedDelegate = this.delegateMap.get(priority);
            // Unlike the single lookups, a ResourceNotFoundException from a provider is not caught
            // here and ends the merge.
            ret.putAll(chainedDelegate.getResources(location, resourceTypeClass));
        }

        return ret;
    }

    @Override
    public WindowResource getWindowResource(final String location, final String identifier) {
        WindowResource window = null;

        for (final Integer key : this.delegateMap.keySet()) {
            final int priority = key.intValue();
            final ResourceProvider delegate = this.delegateMap.get(priority);

            try {
                window = delegate.getWindowResource(location, identifier);
            }
            catch (final ResourceNotFoundException ignore) {
                // try the next provider
            }

            if (window != null) {
                break;
            }
        }

        if (window == null) {
            throw new ResourceNotFoundException("window", location, identifier);
        }

        return window;
    }

    @Override
    public InputStream getResourceAsStream(final String uri) {
        // Streams follow the same first-non-null search. The first provider that opens one wins,
        // and later providers are not asked.
        InputStream istream = null;

        for (final Integer key : this.delegateMap.keySet()) {
            final int priority = key.intValue();
            final ResourceProvider delegate = this.delegateMap.get(priority);

            try {
                istream = delegate.getResourceAsStream(uri);
            }
            catch (final ResourceNotFoundException ignore) {
                // try the next provider
            }

            if (istream != null) {
                break;
            }
        }

        if (istream == null) {
            // Reported with kind "resourceStream" and "URI" in the location slot.
            throw new ResourceNotFoundException("resourceStream", "URI", uri);
        }

        return istream;
    }

    @Override
    public WebProvider getWebMaterialProvider(final String location, final String providerID) {
        WebProvider result = null;

        for (final Integer key : this.delegateMap.keySet()) {
            final int priority = key.intValue();
            final ResourceProvider delegate = this.delegateMap.get(priority);

            try {
                result = delegate.getWebMaterialProvider(location, providerID);
            }
            catch (final ResourceNotFoundException ignore) {
                // try the next provider
            }

            if (result != null) {
                break;
            }
        }

        if (result == null) {
            // providerID fills the identifier slot of the message.
            throw new ResourceNotFoundException("webMaterialResource", location, providerID);
        }

        return result;
    }

    /**
     * Removes the resource provider with a specified priority. The specified priority
     * argument must be greater than zero, and a provider must exist at that priority.
     *
     * @param priority is the priority of the resource provider to remove.
     */
    public void remove(final int priority) {
        // Zero and negative priorities are rejected here, though add() accepts any int.
        if (priority <= 0) {
            throw new IllegalArgumentException("Less Than One: priority (" + priority + ")");
        }

        // Removing a priority that holds no provider is an error rather than a no-op, so callers
        // must know what is registered, as setColorScheme in the delivery provider checks.
        if (this.delegateMap.containsKey(Integer.valueOf(priority))) {
            this.delegateMap.remove(Integer.valueOf(priority));
        }
        else {
            throw new IllegalArgumentException("Does Not Contain: provider");
        }
    }

    /**
     * Adds a resource provider at a priority. Lower priority values are consulted first;
     * a provider already registered at the same priority is replaced.
     *
     * @param provider is the ResourceProvider implementation to add.
     * @param priority is the level of the specified ResourceProvider implementation.
     */
    public void add(final ResourceProvider provider, final int priority) {
        // A null provider is refused up front, since lookups call registered providers without a
        // null check.
        if (provider == null) {
            throw new IllegalArgumentException("Null: provider");
        }

        // put() replaces any provider already at this priority, which is how language and color
        // providers are swapped. The new provider does not receive the delegate until setDelegate
        // is called again.
        this.delegateMap.put(Integer.valueOf(priority), provider);
    }

    @Override
    public void setDelegate(final ResourceProvider delegate) {
        // Covers only the providers registered now, in ascending priority order. Each one receives
        // the same delegate object.
        for (final Integer key : this.delegateMap.keySet()) {
            final int priority = key.intValue();
            final ResourceProvider chainedDelegate = this.delegateMap.get(priority);
            chainedDelegate.setDelegate(delegate);
        }
    }
}
