/*
 * Turns Swing document changes into IncrementalStringInput events and forwards them to the scratch
 * pad text area's onInputEvent. Inserts carry the inserted text read back from the document,
 * removals carry only offset and length, and attribute changes are refused with an
 * IllegalStateException.
 */
package vue.exam.driver.ui.dialog;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import vue.exam.driver.ui.inputs.IncrementalStringInput;
import vue.exam.driver.ui.inputs.InputEvent;

class DocumentInputListener implements DocumentListener {

    private final ScratchPadTextArea textArea;
    private static final String messages;

	static {
		final char[] characters = "".toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 5) {
			case 0:
				key = 15;
				break;
			case 1:
				key = 113;
				break;
			case 2:
				key = 55;
				break;
			case 3:
				key = 86;
				break;
			default:
				key = 46;
			}

			characters[index] = (char) (characters[index] ^ key);
			++index;
		} while (index < characters.length);
		messages = new String(characters).intern();
	}

    DocumentInputListener(final ScratchPadTextArea textArea) {
        super();
        this.textArea = textArea;
    }

    /**
     * Gives notification that an attribute or set of attributes changed.
     */
    @Override
    public void changedUpdate(final DocumentEvent event) {
        // not used
        throw new IllegalStateException(messages);
    }

    /**
     * Gives notification that there was an insert into the document.
     */
    @Override
    public void insertUpdate(final DocumentEvent event) {
        try {
            final Document d = event.getDocument();
            // The text is read after the insert has been applied, so offset and length select
            // exactly the new characters; pasting "ab" at offset 3 reads two characters starting
            // at 3.
            String text = d.getText(event.getOffset(), event.getLength());
            notifyInput(new IncrementalStringInput(event.getOffset(), event.getLength(), text,
                IncrementalStringInput.InputChangeType.INSERTION));
        } catch (BadLocationException e) {
            // BadLocationException is checked and the listener methods cannot declare it, so it is
            // rethrown unchecked with the same message and the original as cause.
            throw (IllegalStateException) new IllegalStateException(e.getMessage()).initCause(e);
        }
    }

    private void notifyInput(IncrementalStringInput input) {
        textArea.onInputEvent(new InputEvent(textArea, input));
    }

    /**
     * Give notification that a portion of the document has been removed.
     */
    @Override
    public void removeUpdate(final DocumentEvent event) {
        // The removed text is already gone from the document when this runs, so the deletion input
        // has null text.
        notifyInput(new IncrementalStringInput(event.getOffset(), event.getLength(), null,
            IncrementalStringInput.InputChangeType.DELETION));
    }
}
