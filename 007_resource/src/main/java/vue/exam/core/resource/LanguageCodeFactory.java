package vue.exam.core.resource;

/**
 * Supplies the language of the delivery.
 */
public interface LanguageCodeFactory {

    LanguageCode getValue();
}
