/*
 * Window listener that writes an info entry to DialogManager.LOG when its window opens, formatting
 * a message pattern with the dialog title.
 */
package vue.exam.driver.ui.dialog;

import com.dorlera.util.Validator;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

class DialogOpenLogger extends WindowAdapter {

    private static final String[] messages;
	static {
		final String[] result = new String[2];
		final String[] encoded = {"", ""};
		for (int slot = 0; slot < encoded.length; slot++) {
			final char[] characters = encoded[slot].toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 5) {
				case 0:
					key = 14;
					break;
				case 1:
					key = 120;
					break;
				case 2:
					key = 104;
					break;
				case 3:
					key = 54;
					break;
				default:
					key = 73;
				}

				characters[index] = (char) (characters[index] ^ key);
				++index;
			} while (index < characters.length);
			result[slot] = new String(characters).intern();
		}
		messages = result;
	}

    /**
     * The title is fixed at construction and reused for every windowOpened call.
     */
    private final String title;

    DialogOpenLogger(final String title) {
        Validator.notNull(messages[0], title);
        this.title = title;
    }

    @Override
    public void windowOpened(final WindowEvent event) {
        // MessageFormat substitutes the title as argument zero of the pattern held in messages[1].
        final String message = MessageFormat.format(messages[1], title);
        DialogManager.LOG.info(message);
    }
}
