/*
 * Resolves exactly one fixed source key to an image from the exam data entry. If that entry has no
 * file, it falls back to an image resource of the container. The static block builds the key and
 * the error texts once through unmask and decode, so they exist before any instance is created.
 * resolve checks the key with canResolve, then reads the file with ImageIO; if that read throws,
 * it hands the file's absolute path to ImageIcon instead.
 */
package vue.exam.driver.ui.swing.text;

import com.dorlera.exam.driver.ui.swing.text.image.ImageResolutionStrategy;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.info.ResourceEntry;

/**
 * <code>ImageResolutionStrategy</code>, die Bilder aus der Prüfungsdatei bzw. aus dem Container holt.
 */
public class ContainerImageResolver implements ImageResolutionStrategy {
	/** Referenz auf den Datenraum der Prüfung */
	private final ResourceEntry examFileSource;

	/** Referenz auf den Ressourcencontainer */
	private final ResourceContainer resourceContainer;

	/** Die Quelle, die diese Strategie auflösen kann */
	private static String resourceKey;
	private static final String[] strings;

	static {
		strings = new String[] {
				decode(unmask("")),
				decode(unmask("")),
				decode(unmask("")),
				decode(unmask("")),
				decode(unmask(""))
		};
		resourceKey = decode(unmask(""));
	}

	/**
	 * Konstruktor.
	 *
	 * @param resourceContainer Der Ressourcencontainer.
	 * @param examFileSource    Quelle für den Prüfungsdatenraum.
	 */
	public ContainerImageResolver(final ResourceContainer resourceContainer, final ResourceEntry examFileSource) {
		// Both collaborators are checked here, so resolve can use them without further null
		// checks.
		if (resourceContainer == null)
			throw new IllegalArgumentException(strings[0]);

		if (examFileSource == null)
			throw new IllegalArgumentException(strings[1]);

		this.resourceContainer = resourceContainer;
		this.examFileSource = examFileSource;
	}

	/**
	 * @see ImageResolutionStrategy#canResolve(String)
	 */
	@Override
	public boolean canResolve(final String source) {
		// An exact, case-sensitive match; a null source gives false rather than an exception,
		// because equals is called on the key.
		return resourceKey.equals(source);
	}

	/**
	 * @see ImageResolutionStrategy#resolve(String)
	 */
	@Override
	public ImageIcon resolve(final String source) throws IOException {
		// An unknown source ends in IllegalArgumentException, with the source appended to the
		// message in strings[4].
		if (!canResolve(source))
			throw new IllegalArgumentException(strings[4] + source);

		ImageIcon icon = null;

		final File file = examFileSource.getFile();

		// With no file and ImageUtils.counter at zero, the result is the container image named by
		// strings[2] and strings[3].
		if (file == null) {
			icon = new ImageIcon(resourceContainer.getImageResource(strings[2], strings[3]).getImage());
			if (ImageUtils.counter == 0) {
				return icon;
			}
		}

		// Any exception from ImageIO.read, not only IOException, switches to loading the image by
		// its absolute path through ImageIcon.
		try {
			icon = new ImageIcon(ImageIO.read(file));
		} catch (Exception e) {
			icon = new ImageIcon(file.getAbsolutePath());
		}

		return icon;
	}

	/**
	 * Bereitet eine verschleierte Zeichenkette für das Entschlüsseln vor.
	 */
	private static char[] unmask(final String text) {
		final char[] chars = text.toCharArray();
		int length;
		do {
			length = chars.length;
			// Arrays of two or more chars pass through unchanged; a single char has its first char
			// flipped with 0x57 before decode runs.
			if (length >= 2) {
				return chars;
			}
		} while (length == 0);
		chars[0] ^= 0x57;
		return chars;
	}

	/**
	 * Entschlüsselt eine verschleierte Zeichenkette.
	 */
	private static String decode(final char[] chars) {
		int index = 0;
		do {
			final int key;
			// The key cycles through five values by position, so index 7 uses 7 % 5 = 2 and key
			// 113.
			switch (index % 5) {
				case 0:
					key = 95;
					break;
				case 1:
					key = 5;
					break;
				case 2:
					key = 113;
					break;
				case 3:
					key = 17;
					break;
				default:
					key = 87;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}
