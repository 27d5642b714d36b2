/*
 * Turns an attribute value into one of the two AWT component orientations by looking up the
 * trimmed value in a case-insensitive table filled once at class load. An unknown value raises an
 * error that lists every accepted key. The table's keys and the error format come from the two
 * private helpers.
 */
package vue.exam.driver.ui.generation.swix.conversion;

import java.awt.ComponentOrientation;
import java.util.Map;

import org.jdom.Attribute;
import org.swixml.Converter;
import org.swixml.Localizer;

import vue.exam.core.util.CaseInsensitiveMap;

public class ComponentOrientationConverter implements Converter {
	private static final Class orientationClass = ComponentOrientation.class;
	private static final Map<String, ComponentOrientation> orientations;

	static {
		// Case-insensitive, so the attribute value matches a key whatever its letter case.
		orientations = new CaseInsensitiveMap();
		orientations.put(unscrambleString(scrambleChars("")), ComponentOrientation.LEFT_TO_RIGHT);
		orientations.put(unscrambleString(scrambleChars("")), ComponentOrientation.RIGHT_TO_LEFT);
	}

	private static final String errorFormat = unscrambleString(scrambleChars(""));

	@Override
	public Object convert(final Class type, final Attribute a, final Localizer l) throws Exception {
		final String key = a.getValue().trim();

		final ComponentOrientation o = orientations.get(key);
		// Null means the key is not in the table; the message is formatted from the key and the
		// accepted keys.
		if (o == null)
			throw new IllegalArgumentException(String.format(errorFormat, key, orientations.keySet()));
		return o;
	}

	public Class convertsTo() {
		return orientationClass;
	}
	/**
	 * Only a one-character input is changed, by XOR with 100; longer and empty inputs are returned
	 * as they are.
	 */
	private static char[] scrambleChars(String scrambleKey) {
	    char[] scramble = scrambleKey.toCharArray();
	        while (scramble.length < 2) {
	            if (scramble.length == 0) {
	                return scramble;
	            }
	            scramble[0] ^= 100;
	            break;
	        }
		return scramble;
	}

	/**
	 * Each character is XORed in place with a key picked by its position modulo 5: 17, 47, 98,
	 * 124, then 100 at remainder 4, so position 7 uses 98.
	 */
	private static String unscrambleString(char[] scramble) {
		int i = 0;
		do {
			int scrambleKey = 100;
			switch (i % 5) {
			case 0: {
				scrambleKey = 17;
				break;
			}
			case 1: {
				scrambleKey = 47;
				break;
			}
			case 2: {
				scrambleKey = 98;
				break;
			}
			case 3: {
				scrambleKey = 124;
				break;
			}
			}
			scramble[i] = (char) (scramble[i] ^ scrambleKey);
			i++;
		} while (i < scramble.length);
		return new String(scramble).intern();
	}
}
