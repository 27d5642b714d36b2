package vue.exam.core.resource;

import vue.exam.core.resource.model.ColorScheme;

/**
 * Builds the resource providers used for an assessment, one per source: assessment, color scheme,
 * default, delivery scripts, language and layout. validateColorScheme checks a scheme against a
 * provider rather than creating one.
 */
public interface ResourceProviderFactory {
    /**
     * Creates a resource provider for the assessment.
     * 
     * @return a resource provider for the assessment.
     */
    public ResourceProvider makeAssessmentResourceProvider();

    /**
     * Creates a resource provider for the given color scheme.
     * 
     * @param scheme the color scheme to use.
     * @param fallback the provider passed along with the scheme.
     * 
     * @return a resource provider instance for the given color scheme.
     */
    public ResourceProvider makeColorResourceProvider( ColorScheme scheme, ResourceProvider fallback );

    /**
     * Creates the default resource provider.
     * 
     * @return the default resource provider.
     */
    public ResourceProvider makeDefaultResourceProvider();

    /**
     * Creates a resource provider from the delivery scripts.
     * 
     * @return a resource provider from the delivery scripts.
     */
    public ResourceProvider makeDeliveryScriptResourceProvider();

    /**
     * Creates a resource provider from a given language code.
     * 
     * @param code the enumerated language code to use.
     * 
     * @return a resource provider for the named language code.
     */
    public ResourceProvider makeLanguageResourceProvider( LanguageCode code );

    /**
     * Creates a resource provider for the given layout.
     * 
     * @param layout the layout to use.
     * 
     * @return a resource provider for the given layout.
     */
    public ResourceProvider makeLayoutResourceProvider( String layout );

    /**
     * Validates a color scheme against the given provider.
     */
    public void validateColorScheme( ResourceProvider provider, ColorScheme scheme );

}
