/*
 * Wraps another ResourceProvider and forwards every call to it, first rewriting legacy (location,
 * ident) pairs to their current equivalents through the static LOCATION_MAP. Border, button,
 * color, dimension, font, image, ordered property list, message, property and window lookups build
 * a ResourceLocation key, check the map, and pass either the mapped pair or the original pair to
 * the delegate. Input events, URI, web provider, bulk resource and stream requests skip the map
 * and go through unchanged. The map is filled once when the class loads and is shared by every
 * instance; the wrapped provider is fixed at construction.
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

public class TransformingResourceProvider implements ResourceProvider {
    /**
     * Value key for LOCATION_MAP: two instances are equal when both location and ident match, so a
     * fresh key built per lookup finds the stored entry. Both fields are dereferenced in equals
     * and hashCode, so a null location or ident makes the remapping getters throw
     * NullPointerException at the map lookup.
     */
    protected static class ResourceLocation {
        protected final String location;
        protected final String ident;

        private ResourceLocation( String location, String ident ) {
            this.ident = ident;
            this.location = location;
        }

        @Override
        public boolean equals( Object o ) {
            if (this == o) {
                return true;
            }
            // Comparing getClass rather than using instanceof means an instance of a subclass
            // never equals a plain ResourceLocation, keeping equals symmetric.
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            ResourceLocation that = (ResourceLocation) o;

            if (!ident.equals( that.ident )) {
                return false;
            }
            if (!location.equals( that.location )) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            // Combines both fields in the same order equals checks them, so equal keys always hash
            // alike; the result is 31 * location.hashCode() + ident.hashCode(), with int overflow
            // simply wrapping.
            int result = location.hashCode();
            result = 31 * result + ident.hashCode();
            return result;
        }
    }

    /**
     * Keys are legacy pairs and values are the pairs actually requested from the delegate. Each
     * getter does a single lookup, so a value is never remapped again even if it also appears as a
     * key. Entries added here at runtime affect every instance.
     */
    public static final Map<ResourceLocation, ResourceLocation> LOCATION_MAP = new HashMap<ResourceLocation, ResourceLocation>();

    // Maps legacy color locations onto their current equivalents.
    static {
        // Several legacy keys can share one target: Primary/TwoColorBorder and Primary/Background
        // both resolve to Background/Primary.
        LOCATION_MAP.put( new ResourceLocation( "System.UserInterface.Colors.Primary", "TwoColorBorder" ), new ResourceLocation(
                        "System.UserInterface.Colors.Background", "Primary" ) );
        LOCATION_MAP.put( new ResourceLocation( "System.UserInterface.Colors.Primary", "Border" ), new ResourceLocation(
                        "System.UserInterface.Colors.Border", "Primary" ) );
        LOCATION_MAP.put( new ResourceLocation( "System.UserInterface.Colors.Primary", "Background" ), new ResourceLocation(
                        "System.UserInterface.Colors.Background", "Primary" ) );
        LOCATION_MAP.put( new ResourceLocation( "System.UserInterface.Colors.Primary", "Foreground" ), new ResourceLocation(
                        "System.UserInterface.Colors.Text", "Primary" ) );
        LOCATION_MAP.put( new ResourceLocation( "System.UserInterface.Colors.Secondary", "TwoColorBorder" ), new ResourceLocation(
                        "System.UserInterface.Colors.Background", "Secondary" ) );
        LOCATION_MAP.put( new ResourceLocation( "System.UserInterface.Colors.Secondary", "Border" ), new ResourceLocation(
                        "System.UserInterface.Colors.Border", "Secondary" ) );
        LOCATION_MAP.put( new ResourceLocation( "System.UserInterface.Colors.Secondary", "Background" ), new ResourceLocation(
                        "System.UserInterface.Colors.Background", "Secondary" ) );
        LOCATION_MAP.put( new ResourceLocation( "System.UserInterface.Colors.Secondary", "Foreground" ), new ResourceLocation(
                        "System.UserInterface.Colors.Text", "Secondary" ) );
        LOCATION_MAP.put( new ResourceLocation( "System.UserInterface.Colors.Content", "TwoColorBorder" ), new ResourceLocation(
                        "System.UserInterface.Colors.Background", "DefaultContent" ) );
        LOCATION_MAP.put( new ResourceLocation( "System.UserInterface.Colors.Content", "Background" ), new ResourceLocation(
                        "System.UserInterface.Colors.Background", "DefaultContent" ) );
        LOCATION_MAP.put( new ResourceLocation( "System.UserInterface.Colors.Content", "Foreground" ), new ResourceLocation(
                        "System.UserInterface.Colors.Text", "DefaultContent" ) );
        LOCATION_MAP.put( new ResourceLocation( "System.UserInterface.Colors.Tertiary", "Foreground" ), new ResourceLocation(
                        "System.UserInterface.Colors.Background", "Primary" ) );
        LOCATION_MAP.put( new ResourceLocation( "System.UserInterface.Colors.SwingDefaults", "Secondary3" ), new ResourceLocation(
                        "System.UserInterface.Colors.Background", "Primary" ) );
        LOCATION_MAP.put( new ResourceLocation( "System.UserInterface.Colors.SwingDefaults", "Control" ), new ResourceLocation(
                        "System.UserInterface.Colors.Background", "Secondary" ) );
    }

    private final ResourceProvider delegate;

    /**
     * Rejecting null here means every later forwarding call can dereference delegate without a
     * check.
     */
    public TransformingResourceProvider( ResourceProvider delegate ) {
        if (delegate == null) {
            throw new IllegalArgumentException( "Null: delegate" );
        }
        this.delegate = delegate;
    }

    @Override
    public BorderResource getBorderResource( String location, String ident ) {
        // Example: ("System.UserInterface.Colors.Primary", "Foreground") is found in the map, so
        // the delegate is asked for ("System.UserInterface.Colors.Text", "Primary"); an unmapped
        // pair such as ("X", "Y") misses and is forwarded as given.
        ResourceLocation remap = LOCATION_MAP.get( new ResourceLocation( location, ident ) );
        if (remap != null) {
            return delegate.getBorderResource( remap.location, remap.ident );
        }
        return delegate.getBorderResource( location, ident );
    }

    @Override
    public ButtonResource getButtonResource( String location, String ident ) {
        ResourceLocation remap = LOCATION_MAP.get( new ResourceLocation( location, ident ) );
        if (remap != null) {
            return delegate.getButtonResource( remap.location, remap.ident );
        }
        return delegate.getButtonResource( location, ident );
    }

    @Override
    public ColorResource getColorResource( String location, String ident, boolean allowNone ) {
        ResourceLocation remap = LOCATION_MAP.get( new ResourceLocation( location, ident ) );
        if (remap != null) {
            // Only the location and ident are rewritten; allowNone reaches the delegate unchanged
            // in both branches.
            return delegate.getColorResource( remap.location, remap.ident, allowNone );
        }
        return delegate.getColorResource( location, ident, allowNone );
    }

    @Override
    public ResourceProvider getDelegate() {
        // Returns the wrapped provider's delegate, not the wrapped provider itself, so callers
        // walking the chain see past this wrapper.
        return delegate.getDelegate();
    }

    @Override
    public DimensionResource getDimensionResource( String location, String ident ) {
        ResourceLocation remap = LOCATION_MAP.get( new ResourceLocation( location, ident ) );
        if (remap != null) {
            return delegate.getDimensionResource( remap.location, remap.ident );
        }
        return delegate.getDimensionResource( location, ident );
    }

    @Override
    public FontResource getFontResource( String location, String ident ) {
        ResourceLocation remap = LOCATION_MAP.get( new ResourceLocation( location, ident ) );
        if (remap != null) {
            return delegate.getFontResource( remap.location, remap.ident );
        }
        return delegate.getFontResource( location, ident );
    }

    @Override
    public ResourceData getImageResource( String location, String ident ) {
        ResourceLocation remap = LOCATION_MAP.get( new ResourceLocation( location, ident ) );
        if (remap != null) {
            return delegate.getImageResource( remap.location, remap.ident );
        }
        return delegate.getImageResource( location, ident );
    }

    @Override
    public ResourceData getImageResourceByURI( String uri ) {
        // URIs have no entry form in LOCATION_MAP, so they are passed through without rewriting.
        return delegate.getImageResourceByURI( uri );
    }

    @Override
    public InputEventsResource getInputEvents( String location, String ident ) {
        // Although this takes a location and ident, it bypasses LOCATION_MAP, so a legacy pair is
        // sent to the delegate unchanged.
        return delegate.getInputEvents( location, ident );
    }

    @Override
    public List<String> getOrderedPropertyListResource( String location, String ident ) {
        ResourceLocation remap = LOCATION_MAP.get( new ResourceLocation( location, ident ) );
        if (remap != null) {
            return delegate.getOrderedPropertyListResource( remap.location, remap.ident );
        }
        return delegate.getOrderedPropertyListResource( location, ident );
    }

    @Override
    public Message getMessageResource( String location, String ident ) {
        ResourceLocation remap = LOCATION_MAP.get( new ResourceLocation( location, ident ) );
        if (remap != null) {
            return delegate.getMessageResource( remap.location, remap.ident );
        }
        return delegate.getMessageResource( location, ident );
    }

    @Override
    public String getPropertyResource( String location, String ident ) {
        ResourceLocation remap = LOCATION_MAP.get( new ResourceLocation( location, ident ) );
        if (remap != null) {
            return delegate.getPropertyResource( remap.location, remap.ident );
        }
        return delegate.getPropertyResource( location, ident );
    }

    @Override
    public WebProvider getWebMaterialProvider( String location, String providerID ) {
        // The provider ID is forwarded as is; no remapping applies to web material lookups.
        return delegate.getWebMaterialProvider( location, providerID );
    }

    @Override
    public <T> Map<String, T> getResources( String location, Class<T> resourceTypeClass ) {
        // The location is not remapped, and the returned map's keys and values come straight from
        // the delegate, so a legacy location here yields whatever the delegate holds under that
        // exact name.
        return delegate.getResources( location, resourceTypeClass );
    }

    @Override
    public WindowResource getWindowResource( String location, String ident ) {
        ResourceLocation remap = LOCATION_MAP.get( new ResourceLocation( location, ident ) );
        if (remap != null) {
            return delegate.getWindowResource( remap.location, remap.ident );
        }
        return delegate.getWindowResource( location, ident );
    }

    @Override
    public InputStream getResourceAsStream( String uri ) {
        // Stream requests go straight to the delegate, with no remapping of the URI.
        return delegate.getResourceAsStream( uri );
    }

    @Override
    public void setDelegate( ResourceProvider provider ) {
        // Sets the delegate of the wrapped provider; this wrapper's own delegate field is final
        // and stays the same, so only lookups the wrapped provider hands on to its delegate are
        // affected.
        delegate.setDelegate( provider );
    }
}
