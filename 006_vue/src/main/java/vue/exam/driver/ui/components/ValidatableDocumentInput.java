package vue.exam.driver.ui.components;

import javax.swing.text.Document;

import vue.exam.driver.ui.controllers.validator.InputValidator;

/**
 * A document whose edits are checked by an {@link InputValidator}.
 */
public interface ValidatableDocumentInput {

	Document getDocument();

	void addValidationListener(ValidationListener listener);

	void removeValidationListener(ValidationListener listener);

	void setInputValidator(InputValidator validator);
}
