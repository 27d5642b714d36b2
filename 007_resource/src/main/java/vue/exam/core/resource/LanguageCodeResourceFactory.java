/*
 * Picks a delivery language once, at construction, from the ForcedDeliveryLanguage property of the
 * given provider, falling back to the default language; getValue returns that fixed choice.
 */
package vue.exam.core.resource;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies the delivery language: the forced delivery language property if set, otherwise the default.
 */
public class LanguageCodeResourceFactory implements LanguageCodeFactory {
    private final LanguageCode languageCode;

    public LanguageCodeResourceFactory(@NotNull final LanguageCode defaultLanguageCode, 
            @NotNull final ResourceProvider resourceContainer) {

        final String resourceValue = resourceContainer.getPropertyResource("System.UserInterface", "ForcedDeliveryLanguage");
        // A null or empty value selects the default directly; otherwise the default is passed to
        // fromID as its fallback.
        languageCode = (resourceValue != null && !resourceValue.isEmpty())
                ? LanguageCode.fromID(resourceValue, defaultLanguageCode)
                : defaultLanguageCode;
    }

    @Override
    public LanguageCode getValue() {
        return languageCode;
    }
}
