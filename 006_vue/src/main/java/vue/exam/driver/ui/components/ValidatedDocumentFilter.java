/*
 * Guards every insert, replace and remove on a Swing document. Each edit is first turned into the
 * full text it would leave behind. The edit goes through only if the validator accepts that text
 * in intermediate mode. Otherwise each registered listener is asked to show its message and the
 * document stays unchanged. When no validator is set, every edit passes.
 */
package vue.exam.driver.ui.components;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

import vue.exam.driver.ui.controllers.validator.InputValidator;
import vue.exam.driver.ui.controllers.validator.ValidationMode;

/**
 * Document filter that lets an edit through only when the text it leads to
 * passes the intermediate validation of its {@link InputValidator}; a refused
 * edit is reported to the {@link ValidationListener}s.
 */
public class ValidatedDocumentFilter extends DocumentFilter {

	/**
	 * Copy-on-write lets listeners be added or removed while accepts is looping over them.
	 */
	private final List<ValidationListener> listeners = new CopyOnWriteArrayList<ValidationListener>();
	private InputValidator validator;

	public void addValidationListener(ValidationListener listener) {
		listeners.add(listener);
	}

	public void removeValidationListener(ValidationListener listener) {
		listeners.remove(listener);
	}

	public void setValidator(InputValidator validator) {
		this.validator = validator;
	}

	@Override
	public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
			throws BadLocationException {
		if (accepts(fb.getDocument(), offset, 0, text)) {
			super.insertString(fb, offset, text, attr);
		}
	}

	@Override
	public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
			throws BadLocationException {
		if (accepts(fb.getDocument(), offset, length, text)) {
			super.replace(fb, offset, length, text, attrs);
		}
	}

	@Override
	public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
		// A removal is checked as replacing length characters with empty text.
		if (accepts(fb.getDocument(), offset, length, "")) {
			super.remove(fb, offset, length);
		}
	}

	private boolean accepts(Document document, int offset, int length, String text)
			throws BadLocationException {
		if (validator == null) {
			return true;
		}
		String current = document.getText(0, document.getLength());
		// Example: for "12a", inserting "3" at offset 2 gives "12" + "3" + "a" = "123a", and
		// removing at offset 0 with length 1 gives "2a". Null text from replace counts as empty.
		String result = current.substring(0, offset) + (text == null ? "" : text)
				+ current.substring(offset + length);
		if (validator.validate(ValidationMode.INTERMEDIATE, result)) {
			return true;
		}
		for (ValidationListener listener : listeners) {
			listener.showValidationMessage();
		}
		return false;
	}
}
