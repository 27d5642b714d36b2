/*
 * Loads three shared icons once, when the class is initialised. Each comes from a classpath
 * resource found through MessageDialog's class loader, and each resource path is kept in scrambled
 * form and restored just before the lookup.
 */
package vue.exam.driver.ui.dialog;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class DialogIcons {
	public static final Icon warningIcon;
	public static final Icon errorIcon;
	public static final Icon infoIcon;
	
	static {
		toDecodedString(toCharArray(""));
		warningIcon = new ImageIcon(
				MessageDialog.class.getClassLoader().getResource(toDecodedString(toCharArray(""))));
		errorIcon = new ImageIcon(
				MessageDialog.class.getClassLoader().getResource(toDecodedString(toCharArray(""))));
		infoIcon = new ImageIcon(
				MessageDialog.class.getClassLoader().getResource(toDecodedString(toCharArray(""))));
	}
	
	/**
	 * No instances; the icons are reached only through the static fields.
	 */
	private DialogIcons() {}

	// Short strings get their single character unscrambled first
	private static char[] toCharArray(String restore) {
		char[] query = restore.toCharArray();

		// For an array shorter than two characters, the first character is XORed with a fixed
		// constant before the general restore runs.
		if (query.length < 2) {
			query[0] ^= 0x13;
		}

		return query;
	}
    // Restores a string stored in scrambled form
    private static String toDecodedString(char[] solution) {
	int c = 0;
	// Each character is XORed with a key chosen by its position modulo 5, so the five keys repeat
	// in a cycle; the restored string is interned.
	do {
	    int key;
	    switch (c % 5) {
	    case 0:
		key = 3;
		break;
	    case 1:
		key = 7;
		break;
	    case 2:
		key = 59;
		break;
	    case 3:
		key = 88;
		break;
	    default:
		key = 19;
		break;
	    }
	    solution[c] = (char) (solution[c] ^ key);
	    c ++;
	} while (c < solution.length);
	return new String(solution).intern();
    }
}
