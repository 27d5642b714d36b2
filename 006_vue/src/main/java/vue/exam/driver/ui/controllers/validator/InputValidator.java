package vue.exam.driver.ui.controllers.validator;

import vue.exam.core.content.ContentNode;

/**
 * Checks the text that a candidate enters.
 */
public interface InputValidator {

    /**
     * Configures the validator from its content node.
     *
     * @param node the validator's node
     */
    void configure(ContentNode node);

    /**
     * Returns whether the text is valid in the mode.
     *
     * @param mode the validation mode
     * @param value the text
     * @return whether it is valid
     */
    boolean validate(ValidationMode mode, String value);

    ValidatorHook getHook();

    default boolean isValid(final ValidationMode mode, final String value) {
        return validate(mode, value);
    }

    default void load(final ContentNode node) {
        configure(node);
    }

    default void setNode(final ContentNode node) {
        configure(node);
    }
}
