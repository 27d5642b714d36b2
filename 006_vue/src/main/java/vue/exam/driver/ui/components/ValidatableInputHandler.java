package vue.exam.driver.ui.components;

import vue.exam.driver.ui.controllers.validator.InputValidator;
import vue.exam.driver.ui.inputs.InputEvent;

/**
 * A text input whose edits are checked by an {@link InputValidator}.
 */
public interface ValidatableInputHandler {

	void addValidationListener(ValidationListener listener);

	void removeValidationListener(ValidationListener listener);

	void setInputValidator(InputValidator validator);

	void handleInputEvent(InputEvent event);
}
