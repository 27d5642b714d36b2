/*
 * Builds the layered resource lookup used during delivery. A ChainedResourceProvider holds
 * factory-made providers at fixed priorities, and a CachedResourceProvider in front of it answers
 * every public getter. The constructor adds the default, language, delivery-script and optional
 * assessment providers and points them back at this object as their delegate. It then reads two
 * properties from the chain to apply a forced language and a non-standard layout. Later,
 * setColorScheme and setLanguageCode swap providers at their fixed priorities, clearing the cache
 * and re-sending the delegate each time, so getters do not return results from a replaced
 * provider.
 */
package vue.exam.core.resource;

import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

import vue.exam.core.resource.model.BorderResource;
import vue.exam.core.resource.model.ButtonResource;
import vue.exam.core.resource.model.ColorResource;
import vue.exam.core.resource.model.ColorScheme;
import vue.exam.core.resource.model.DimensionResource;
import vue.exam.core.resource.model.FontResource;
import vue.exam.core.resource.model.InputEventsResource;
import vue.exam.core.resource.model.ResourceData;
import vue.exam.core.resource.model.WebProvider;
import vue.exam.core.resource.model.WindowResource;

/**
 * Retrieves localizable Strings, properties and borders from resource containers.
 */
public final class DefaultTestDeliveryResourceProvider implements TestDeliveryResourceProvider {

    private static final Category      LOG                       = Logger.getLogger(DefaultTestDeliveryResourceProvider.class);

    // Priorities of the chained providers; lower values are consulted first.
    private static final int           PRIORITY_CUSTOM_CONTAINER       = 10;
    /**
     * Priority 15 places the delivery script between the assessment container (10) and the layout
     * container (20), so assessment resources override script ones.
     */
    private static final int           PRIORITY_DRIVER_SCRIPT          = 15;
    private static final int           PRIORITY_LAYOUT_CONTAINER       = 20;
    private static final int           PRIORITY_COLOR_CONTAINER        = 30;
    private static final int           PRIORITY_LANGUAGE_CONTAINER     = 40;
    /**
     * The default container is consulted last, as the fallback when no other provider has a
     * resource.
     */
    private static final int           PRIORITY_DEFAULT_CONTAINER      = 50;

    /**
     * Kept for the providers created after construction, when the color scheme or language
     * changes.
     */
    private final ResourceProviderFactory factory;
    private final ChainedResourceProvider chainedResourceProvider; 
    /**
     * Every public lookup goes through this cache, which must be cleared whenever a provider in
     * the chain is swapped.
     */
    private final CachedResourceProvider  cachedResourceProvider; 
    /**
     * Null until setColorScheme is first called. Each new scheme is compared with it to decide
     * whether a provider must change.
     */
    private ColorScheme                activeColorScheme;
    // The language code whose language provider is currently in the chain.
    private LanguageCode               activeLanguage;

    // ============
    // Construction
    // ============
    /**
     * Creates an instance of DefaultTestDeliveryResourceProvider.
     *
     * @param languageCode is the initial delivery language.
     * @param factory is the factory that creates the chained resource providers.
     */
    public DefaultTestDeliveryResourceProvider(@NotNull final LanguageCode languageCode, @NotNull final ResourceProviderFactory factory) {
        // Assigned first because setLanguageCode, called below while the constructor is still
        // running, uses the factory, the chain and the cache.
        this.factory = factory;

        //
        // Create chained resource provider
        this.chainedResourceProvider = new ChainedResourceProvider();

        // add cache by default
        this.cachedResourceProvider = new CachedResourceProvider(this.chainedResourceProvider);

        //
        // create a default container that this container also uses.
        final ResourceProvider defaultContainer = factory.makeDefaultResourceProvider();
        // At priority 50, it answers only what no other provider defines.
        this.chainedResourceProvider.add(defaultContainer, PRIORITY_DEFAULT_CONTAINER);

        //
        // Set language container
        setLanguageCode(languageCode);

        //
        // load delivery script container
        final ResourceProvider driverScriptResourceProvider = factory.makeDeliveryScriptResourceProvider();
        this.chainedResourceProvider.add(driverScriptResourceProvider, PRIORITY_DRIVER_SCRIPT);

        // Create assessment container, if any.
        final ResourceProvider examContainer = factory.makeAssessmentResourceProvider();
        // The assessment provider is optional; a null from the factory leaves priority 10 empty.
        if (examContainer != null) {
            this.chainedResourceProvider.add(examContainer, PRIORITY_CUSTOM_CONTAINER);
        }

        // set the reference to the single container we need to use.
        this.chainedResourceProvider.setDelegate(this);

        //
        // Initialize color containers
        this.activeColorScheme = null;

        //
        // Apply a forced delivery language, if configured
        final String deliveryLanguage = this.chainedResourceProvider.getPropertyResource("System.UserInterface", "ForcedDeliveryLanguage");
        // The property is read from the chain, not the cache, and the chain never returns null: a
        // property no provider has ends in ResourceNotFoundException. So only an empty value
        // leaves the language unchanged.
        if (deliveryLanguage != null && !deliveryLanguage.isEmpty()) {
            // Replaces the language provider added above and clears the cache; nothing is replaced
            // when the code equals the active one.
            setLanguageCode(LanguageCode.fromID(deliveryLanguage, null));
        }

        //
        // Initialize layout container unless the standard layout is used
        final String layout = this.chainedResourceProvider.getPropertyResource("System.UserInterface", "layout");
        // Any layout other than "standard", in any letter case, needs its own provider. As with
        // the forced language, the chain throws if the property is absent.
        if (layout != null && !"standard".equalsIgnoreCase(layout)) {
            final ResourceProvider layoutContainer = factory.makeLayoutResourceProvider(layout);
            if (layoutContainer == null) {
                throw new IllegalStateException(String.format("Layout resource provider '%s' could not be loaded", new Object[] { layout }));
            }

            // Priority 20 lets the layout override the color, language and default providers, but
            // not the delivery script or the assessment.
            this.chainedResourceProvider.add(layoutContainer, PRIORITY_LAYOUT_CONTAINER);
        }
    }

    @Override
    public BorderResource getBorderResource(final String location, final String identifier) {
        // Lookups go to the cache, which falls through to the chain on a miss; each public getter
        // below follows this pattern.
        return this.cachedResourceProvider.getBorderResource(location, identifier);
    }

    @Override
    public ButtonResource getButtonResource(final String location, final String identifier) {
        return this.cachedResourceProvider.getButtonResource(location, identifier);
    }

    @Override
    public ColorResource getColorResource(final String location, final String identifier, final boolean allowNone) {
        return this.cachedResourceProvider.getColorResource(location, identifier, allowNone);
    }

    @Override
    public ResourceProvider getDelegate() {
        return this.cachedResourceProvider.getDelegate();
    }

    @Override
    public DimensionResource getDimensionResource(final String location, final String identifier) {
        return this.cachedResourceProvider.getDimensionResource(location, identifier);
    }

    @Override
    public FontResource getFontResource(final String location, final String identifier) {
        return this.cachedResourceProvider.getFontResource(location, identifier);
    }

    @Override
    public ResourceData getImageResource(final String location, final String identifier) {
        return this.cachedResourceProvider.getImageResource(location, identifier);
    }

    @Override
    public ResourceData getImageResourceByURI(final String uri) {
        return this.cachedResourceProvider.getImageResourceByURI(uri);
    }

    @Override
    public InputEventsResource getInputEvents(final String location, final String identifier) {
        return this.cachedResourceProvider.getInputEvents(location, identifier);
    }

    @Override
    public <T> Map<String, T> getResources(final String location, final Class<T> resourceTypeClass) {
        return this.cachedResourceProvider.getResources(location, resourceTypeClass);
    }

    @Override
    public Message getMessageResource(final String location, final String identifier) {
        return this.cachedResourceProvider.getMessageResource(location, identifier);
    }

    @Override
    public List<String> getOrderedPropertyListResource(final String location, final String identifier) {
        return this.cachedResourceProvider.getOrderedPropertyListResource(location, identifier);
    }

    @Override
    public String getPropertyResource(final String location, final String identifier) {
        return this.cachedResourceProvider.getPropertyResource(location, identifier);
    }

    @Override
    public WebProvider getWebMaterialProvider(final String location, final String provideriD) {
        return this.cachedResourceProvider.getWebMaterialProvider(location, provideriD);
    }

    @Override
    public WindowResource getWindowResource(final String location, final String identifier) {
        return this.cachedResourceProvider.getWindowResource(location, identifier);
    }

    @Override
    public InputStream getResourceAsStream(final String uri) {
        return this.cachedResourceProvider.getResourceAsStream(uri);
    }

    @Override
    public void setColorScheme(@NotNull final ColorScheme colorScheme) {
        // Asking again for the active scheme changes nothing and keeps the cache.
        if (colorScheme.equals(activeColorScheme)) {
            return;
        }

        final ColorScheme previousColorScheme = activeColorScheme;
        activeColorScheme = colorScheme;
        if (colorScheme.isDefault()) {
            // default color scheme - remove any color resource provider
            if (previousColorScheme != null && !previousColorScheme.isDefault()) {
                // Only a non-default previous scheme left a provider at priority 30, and remove()
                // throws IllegalArgumentException when none exists. So a first call with the
                // default scheme, when the previous scheme is null, skips the removal.
                this.chainedResourceProvider.remove(PRIORITY_COLOR_CONTAINER);
            }
            cachedResourceProvider.clear();
        }
        else {
            // take newly specified color scheme
            final ResourceProvider provider = factory.makeColorResourceProvider(colorScheme, this);
            // add() replaces a provider from an earlier non-default scheme at the same priority;
            // the factory receives this object.
            this.chainedResourceProvider.add(provider, PRIORITY_COLOR_CONTAINER);
            // Cleared in both branches so colors from the previous scheme are not served from the
            // cache.
            cachedResourceProvider.clear();
        }
        
        // Re-sent so that a newly added color provider gets this object as its delegate.
        this.chainedResourceProvider.setDelegate(this);
    }

    /**
     * Not supported; this instance is always the delegate of its chained providers.
     */
    @Override
    public void setDelegate(final ResourceProvider delegate) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setLanguageCode(@NotNull final LanguageCode languageCode) {
        // Also runs on the first call from the constructor, when activeLanguage is still null.
        if (!languageCode.equals(activeLanguage)) {
            activeLanguage = languageCode;
            // replaces any language provider already in the chain
            final ResourceProvider provider = factory.makeLanguageResourceProvider(languageCode);
            this.chainedResourceProvider.add(provider, PRIORITY_LANGUAGE_CONTAINER);
            // Cleared so strings from the previous language are not served.
            cachedResourceProvider.clear();
            this.chainedResourceProvider.setDelegate(this);
        }
    }

    /**
     * Validates each non-default color scheme against the available resources and logs the result.
     * 
     * @param customColorSchemes is list of configured color schemes.
     */
    @Override
    public void validateColorSchemes(@NotNull final Collection<ColorScheme> customColorSchemes) {
        // The count includes default schemes, which the loop below then skips.
        if (!customColorSchemes.isEmpty()) {
            LOG.info("Detected [" + customColorSchemes.size() + "] color accommodation color schemes");
        }

        for (final ColorScheme scheme : customColorSchemes) {
            // exclude default color scheme
            if (!scheme.isDefault()) {
                // Validation reads through the cache, so it sees the same providers as ordinary
                // lookups. The "valid" message below is logged only if this call returns normally.
                factory.validateColorScheme(this.cachedResourceProvider, scheme);

                LOG.info("The color scheme \"" + scheme + "\" is valid");
            }
        }
    }
}
