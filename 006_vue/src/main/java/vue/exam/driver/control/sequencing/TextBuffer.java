/*
 * Holds editable text and changes it only by applying incremental string edits to a single
 * StringBuffer. setText replaces the content with one deletion and one insertion, and applyInput
 * accepts either a single edit or a compound of edits applied in order.
 */
package vue.exam.driver.control.sequencing;

import vue.exam.driver.ui.inputs.CompoundInput;
import vue.exam.driver.ui.inputs.IncrementalStringInput;
import vue.exam.driver.ui.inputs.InputDescriptor;

public final class TextBuffer {
	public TextBuffer() {
	}

	public String getText() {
		return buffer.toString();
	}

	public void setText(String text) {
		// Deletes the whole range from 0 to the current length first. For example, "abc" is
		// cleared before "xy" is inserted at 0, and null text leaves the buffer empty.
		applyStringInput(new IncrementalStringInput(0, buffer.length(), 
				null, IncrementalStringInput.InputChangeType.DELETION));
		
		if (text != null)
			applyStringInput(new IncrementalStringInput(0, text.length(),
					text, IncrementalStringInput.InputChangeType.INSERTION));
	}

	public void applyInput(InputDescriptor input) {
		boolean flag = SequencerAction.controlFlag;
		if (input == null)
			throw new IllegalArgumentException(strings[1]);
		
		if (input instanceof IncrementalStringInput) {
			applyStringInput((IncrementalStringInput) input);
			
			if (! flag)
				return;
		}
		
		if (input instanceof CompoundInput) {
			// The cast assumes every element is an IncrementalStringInput. Elements are applied
			// one after another to the same buffer, so later offsets see earlier edits.
			for(IncrementalStringInput i : ((CompoundInput<IncrementalStringInput>) (CompoundInput) input)) {
				applyStringInput(i);
				
				if (flag)
					return;
				
				if (flag)
					break;
			}
			
			if (! flag)
				return;
		}
		
		// Reached for any input that is neither a single nor a compound string input.
		throw new IllegalArgumentException(strings[0]);
	}

	public void applyStringInput(IncrementalStringInput input) {
		input.apply(buffer);
	}

	private final StringBuffer buffer = new StringBuffer();
	
	static private final String[] strings = {
			decode(""), decode("")
	};

	// Decodes the XOR-obfuscated string constants.
	static private String decode(String s) {
		final char[] chars = s.toCharArray();
		for(int i = 0; i < chars.length; i ++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 79;
					break;
				case 1:
					key = 77;
					break;
				case 2:
					key = 98;
					break;
				case 3:
					key = 73;
					break;
				default:
					key = 23;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
