/*
 * Captures a component's size and location once and hands out fresh copies of them, so callers can
 * change the returned Point and Dimension without altering the stored values.
 */
package vue.exam.driver.ui.dialog;

import com.dorlera.util.Validator;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

final class ComponentBounds {

    private final Point location;
    private final Dimension size;
    private static final String messages;
	static {
		final char[] characters = "".toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 5) {
			case 0:
				key = 63;
				break;
			case 1:
				key = 6;
				break;
			case 2:
				key = 62;
				break;
			case 3:
				key = 127;
				break;
			default:
				key = 79;
			}

			characters[index] = (char) (characters[index] ^ key);
			++index;
		} while (index < characters.length);
		messages = new String(characters).intern();
	}

    /**
     * Size and location are read only here, at construction, so later moves or resizes of the
     * component are not reflected in the copies.
     */
    ComponentBounds(final Component component) {
        Validator.notNull(messages, component);
        this.size = component.getSize();
        this.location = component.getLocation();
    }

    Point copyLocation() {
        return new Point(location);
    }

    Dimension copySize() {
        return new Dimension(size);
    }
}
