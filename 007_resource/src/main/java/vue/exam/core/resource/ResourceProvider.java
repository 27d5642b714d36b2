package vue.exam.core.resource;

import java.io.InputStream;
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
 * Interface for retrieval of requested resources.
 */
public interface ResourceProvider {

    /**
     * Returns the border resource identified by the given location and ident.
     */
    public BorderResource getBorderResource( String location, String ident );

    /**
     * Returns the button resource identified by the given location and ident.
     */
    public ButtonResource getButtonResource( String location, String ident );

    /**
     * The allowNone flag reaches the delegate unchanged through TransformingResourceProvider,
     * including when the location is remapped.
     */
    public ColorResource getColorResource( String location, String ident, boolean allowNone );

    /**
     * Returns the delegate resource provider.
     */
    public ResourceProvider getDelegate();

    public DimensionResource getDimensionResource( String location, String ident );

    public FontResource getFontResource( String location, String ident );

    /**
     * Returns image data as specified by the given location identifier and ident.
     * 
     * @param location logical location of a resource.
     * @param ident string identifier of the data within the resource.
     * @return the requested image data.
     */
    public ResourceData getImageResource( String location, String ident );

    /**
     * Returns a resource by URI.
     * 
     * @param uri the URI specifying the location of the requested resource.
     * @return the requested resource data.
     */
    public ResourceData getImageResourceByURI( String uri );

    /**
     * TransformingResourceProvider forwards this call without remapping, so a legacy location and
     * ident reach the delegate as given.
     */
    public InputEventsResource getInputEvents( String location, String ident );

    public List<String> getOrderedPropertyListResource( String location, String ident );

    /**
     * Returns the message identified by the given location and ident.
     */
    public Message getMessageResource( String location, String ident );

    public String getPropertyResource( String location, String ident );

    /**
     * The second argument is a provider ID rather than an ident, and TransformingResourceProvider
     * never remaps it.
     */
    public WebProvider getWebMaterialProvider( String location, String providerID );

    /**
     * Returns a map of all resources of a given type found at the given location.
     * 
     * @param location location of the requested resources.
     * @param resourceTypeClass a class or interface used to select which type of resource is requested.
     * @param <T> type of resource to be returned.
     * @return the map associated with a given location.
     */
    public <T> Map<String, T> getResources( String location, Class<T> resourceTypeClass );

    public WindowResource getWindowResource( String location, String ident );

    /**
     * Looks up by URI only, and TransformingResourceProvider forwards the URI unchanged.
     */
    public InputStream getResourceAsStream( String uri );

    /**
     * Sets the delegate resource provider.
     * 
     * @param provider the provider to use as a delegate.
     */
    public void setDelegate( ResourceProvider provider );
}
