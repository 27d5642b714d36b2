/*
 * Loads an image through the FileResourceManager for sources that start with a fixed prefix.
 * resolve takes the text after the first '=', fetches its bytes and decodes them with
 * ImageUtils.readImage, which has an ImageIcon fallback. It then gives the icon a description from
 * the resource container. ContentImageResolver also calls it for nodes that carry a SOURCE
 * attribute. Whenever Event.counter is non-zero, it raises ImageUtils.counter.
 */
package vue.exam.driver.ui.swing.text;

import com.dorlera.exam.core.module.services.FileResourceManager;
import com.dorlera.exam.driver.ui.swing.text.image.ImageResolutionStrategy;

import java.io.IOException;

import javax.annotation.Nonnull;
import javax.swing.ImageIcon;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;

/*
 * Eine Bildauflösungsstrategie für Bilder, die über den FileResourceManager geladen werden.
 */
public class ResourceManagerImageResolver implements ImageResolutionStrategy {

    /** Verweis auf den Ressourcencontainer */
    private final ResourceContainer resources;

    /** Der FileResourceManager für den aktuellen Container */
    private final FileResourceManager fileManager;

    /** Präfix der Quellen, die diese Strategie auflösen kann */
    private static final String prefix;
    private static final String[] strings;

    static {
        prefix = decode("");
        strings = new String[] {
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }

    /**
     * Konstruktor.
     *
     * @param fileManager      Der File Resource Manager, der die Bilddaten liefert.
     * @param resourceContainer Ressourcencontainer, der für das Internationalisieren der Description des Bilds verantwortlich
     *                         ist.
     */
    public ResourceManagerImageResolver(final @Nonnull FileResourceManager fileManager,
                                        final @Nonnull ResourceContainer resourceContainer) {
        // These checks are explicit because @Nonnull is not enforced at run time; the message
        // texts come from the static strings array.
        if (fileManager == null)
            throw new IllegalArgumentException(strings[4]);

        if (resourceContainer == null)
            throw new IllegalArgumentException(strings[5]);
        this.fileManager = fileManager;
        this.resources = resourceContainer;
    }

    /**
     * @see ImageResolutionStrategy#canResolve(String)
     */
    @Override
    public boolean canResolve(final String source) {
        boolean can = source != null && source.startsWith(prefix);
        return can;
    }

    /**
     * @see ImageResolutionStrategy#resolve(String)
     */
    @Override
    public ImageIcon resolve(final String source) throws IOException {
        ImageIcon icon = null;
        // ImageUtils.counter is captured at entry, and the update below builds on this value, not
        // on any change made during the call.
        int state = ImageUtils.counter;
        if (!canResolve(source))
            throw new IllegalArgumentException(strings[3] + source);

        // Bildreferenz bestimmen
        final String imageRef = source.substring(source.indexOf('=') + 1);

        byte[] content = null;

        // Bilddaten bestimmen
        content = fileManager.getResourceInBytes(imageRef);

        // A null byte array is reported as an IOException naming the reference, so no empty icon
        // is ever built from it.
        if (content == null)
            throw new IOException(strings[1] + imageRef);

        // Bild erzeugen
        icon = new ImageIcon(ImageUtils.readImage(content));

        // Description setzen
        icon.setDescription(resources.getPropertyResource(strings[0], strings[2]));

        // ImageUtils.counter is set to the entry value plus one only when Event.counter is
        // non-zero, for example 2 becomes 3; otherwise it is left as it is.
        if (Event.counter != 0) {
            state++;
            ImageUtils.counter = state;
        }

        return icon;
    }

    /**
     * Entschlüsselt eine verschleierte Zeichenkette.
     */
    private static String decode(final String text) {
        final char[] chars = text.toCharArray();
        int index = 0;
        do {
            final int key;
            // Each char is XORed with one of five keys chosen by index mod 5, and the result is
            // interned so equal texts share one instance.
            switch (index % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
