/*
 * Reports each change to a text field's document, whether an insert, a removal or an attribute
 * change, as an input event carrying the document's full current text.
 */
package vue.exam.driver.ui.components;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.StringInput;

/**
 * @see TextFieldComponent
 */
class TextFieldDocumentListener implements DocumentListener {
	private final TextFieldComponent component;
	private TextFieldDocumentListener(TextFieldComponent component) {
		this.component = component;
	}
	public void insertUpdate(DocumentEvent e) {
		fireTextChanged(e);
	}
	private void fireTextChanged(DocumentEvent e) {
		final Document doc = e.getDocument();
		String content = "";
		try {
			// The whole text from offset 0 to getLength is read, so each event holds the complete
			// content rather than the changed part; on BadLocationException an empty string is
			// sent.
			content = doc.getText(0, doc.getLength());
		} catch (BadLocationException e1) {
			//can't happen
		}
		// The event's source is the component, not this listener.
		component.fireEvent(new InputEvent(this.component, new StringInput(content)));
	}
	public void removeUpdate(DocumentEvent e) {
		fireTextChanged(e);
	}
	public void changedUpdate(DocumentEvent e) {
		fireTextChanged(e);
	}
}
