package vue.exam.core.resource;

import java.util.Collection;

import vue.exam.core.resource.model.ColorScheme;

/**
 * A resource provider whose color scheme and language code can be changed after it is created.
 */
public interface TestDeliveryResourceProvider extends ResourceProvider {


    /**
     * Validates a set of color schemes.
     * 
     * @param schemes the set of schemes to validate.
     */
    public void validateColorSchemes( Collection<ColorScheme> schemes );


    /**
     * Sets the color resources to a given color scheme.
     * 
     * @param scheme the scheme to set.
     */
    public void setColorScheme( ColorScheme scheme );

    public void setLanguageCode( LanguageCode code );


}
