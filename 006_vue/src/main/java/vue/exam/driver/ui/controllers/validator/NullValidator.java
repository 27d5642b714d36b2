/*
 * Input validator that accepts everything: configure ignores its node, validate returns true for
 * every mode and text, and getHook returns no hook.
 */
package vue.exam.driver.ui.controllers.validator;

import vue.exam.core.content.ContentNode;

/**
 * Accepts any text.
 */
public class NullValidator implements InputValidator {

    @Override
    public void configure(final ContentNode node) {
    }

    @Override
    public boolean validate(final ValidationMode mode, final String value) {
        return true;
    }

    @Override
    public ValidatorHook getHook() {
        return null;
    }
}
