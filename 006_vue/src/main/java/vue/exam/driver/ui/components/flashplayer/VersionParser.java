package vue.exam.driver.ui.components.flashplayer;

import com.dorlera.exam.core.util.Version;

/**
 * Reads a version as a Flash control tells it, such as {@code WIN 10,0,32,18}, or as a resource
 * gives it, such as {@code 10.0.32}: the platform before a space is left out, and the first three
 * numbers make the version.
 */
final class VersionParser {

	private VersionParser() {
	}

	/**
	 * @throws IllegalArgumentException the text holds no version
	 */
	static Version parse(String text) {
		if (text == null) {
			throw new IllegalArgumentException("No version");
		}
		String version = text.trim();
		String[] numbers = version.substring(version.lastIndexOf(' ') + 1).split("[.,]");
		if (numbers.length < 3) {
			throw new IllegalArgumentException("Not a version: " + text);
		}
		return new Version(Integer.parseInt(numbers[0]), Integer.parseInt(numbers[1]), Integer.parseInt(numbers[2]));
	}
}
