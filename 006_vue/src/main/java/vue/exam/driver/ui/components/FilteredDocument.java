/*
 * Plain-text Swing document that routes every edit through a ValidatedDocumentFilter installed in
 * its constructor. The listener and validator methods all delegate to that one filter instance,
 * and getDocument returns the document itself, so code holding it as a ValidatableDocumentInput
 * gets the same object that Swing edits.
 */
package vue.exam.driver.ui.components;

import com.dorlera.util.Validator;

import vue.exam.driver.ui.controllers.validator.InputValidator;

import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class FilteredDocument extends PlainDocument implements ValidatableDocumentInput {

	/**
	 * Created once per document and never replaced, so listeners and the validator always reach
	 * the filter that Swing is actually using.
	 */
	private final ValidatedDocumentFilter documentFilter;

	static final long serialVersionUID = 4107591478194862512L;

	private static final String nullCheckMessage;

	static {
		// Message used when a null listener is rejected.
		nullCheckMessage = decode("");
	}

	/**
	 * XORs every character of the given text with a repeating five-value key.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 5) {
				case 0:
					key = 11;
					break;
				case 1:
					key = 107;
					break;
				case 2:
					key = 44;
					break;
				case 3:
					key = 53;
					break;
				default:
					key = 61;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public FilteredDocument() {
		this.documentFilter = new ValidatedDocumentFilter();
		setDocumentFilter(this.documentFilter);
	}

	@Override
	public Document getDocument() {
		return this;
	}

	@Override
	public void addValidationListener(ValidationListener listener) {
                // Null listeners are refused before they reach the filter, for removal as well as
                // for adding.
                Validator.notNull(nullCheckMessage, listener);
		documentFilter.addValidationListener(listener);
	}

	@Override
	public void removeValidationListener(ValidationListener listener) {
                Validator.notNull(nullCheckMessage, listener);
		documentFilter.removeValidationListener(listener);
	}

	/** 
	 * Sets the {@link InputValidator} for the document filter.
	 * @param inputValidator the {@link InputValidator} to be set.
	 */
	@Override
	public void setInputValidator(InputValidator inputValidator) {
		// Unlike the listener methods, this performs no null check and hands the value straight to
		// the filter.
		documentFilter.setValidator(inputValidator);
	}

}
