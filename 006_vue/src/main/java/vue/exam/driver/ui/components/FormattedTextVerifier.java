/*
 * Checks whether a formatted text field's current text can be parsed by the field's own formatter,
 * and keeps focus in the field while it cannot.
 */
package vue.exam.driver.ui.components;

import com.dorlera.util.Validator;

import java.text.ParseException;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

/**
 * Verifies the text within a formatted text field by parsing it with the field's formatter.
 */
final class FormattedTextVerifier extends InputVerifier {
	private FormattedTextVerifier() {
	}
	
	/**
	 * Focus may leave only when verify accepts the input, so a field holding unparseable text
	 * keeps the focus.
	 */
	@Override
	public boolean shouldYieldFocus(JComponent input) {
		Validator.notNull(text, input);
		return verify(input);
	}
	
	@Override
	public boolean verify(JComponent input) {
		Validator.notNull(text, input);
		// Components that are not formatted text fields, and fields with no formatter, reach the
		// final return true and pass.
		if (input instanceof JFormattedTextField) {
			final JFormattedTextField ftf = (JFormattedTextField)input;
			final JFormattedTextField.AbstractFormatter formatter = ftf.getFormatter();
			if (formatter != null) {
				final String text = ftf.getText();
				try {
					// Only whether stringToValue throws matters; the parsed value is discarded and
					// nothing is committed to the field.
					formatter.stringToValue(text);
					return true;
				} catch (ParseException pe) {
					return false;
				}
			}
		}
		return true;
	}
	
	private static final String text;
	static {
		// decodes the obfuscated string constant
		char[] cs = "".toCharArray();
		for (int i = 0; i < cs.length; i++) {
			cs[i] ^= "[hG>\u0019".charAt(i % 5);
		}
		text = new String(cs).intern();
	}
}
