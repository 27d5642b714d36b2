/*
 * Turns a source string with a fixed prefix into an image held in the exam store. resolve keeps
 * the text after the first '=', reads the content node for that key and follows it to its
 * referenced node. It accepts the result only when that node is of type GRAPHIC. createIcon then
 * builds the icon from embedded bytes, or hands the SOURCE attribute to the
 * ResourceManagerImageResolver, and sets a description. Both resolvers share the static counters
 * ImageUtils.counter and Event.counter: each reads one and may change the other.
 */
package vue.exam.driver.ui.swing.text;

import com.dorlera.exam.driver.ui.swing.text.image.ImageResolutionStrategy;

import java.io.IOException;

import javax.annotation.Nonnull;
import javax.swing.ImageIcon;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;

/*
 * Eine Bildauflösungsstrategie für Bilder aus Inhaltsknoten des Prüfungsdatenraums.
 */
public class ContentImageResolver implements ImageResolutionStrategy {
    /**
     * Der Prüfungsdatenraum
     */
    private final ExamStore store;

    /**
     * Strategie zum Auflösen von Bildern über den FileResourceManager
     */
    private final ResourceManagerImageResolver resolver;

    /**
     * Verweis auf den Ressourcencontainer
     */
    private final ResourceContainer resources;

    /**
     * Präfix der Quellen, die diese Strategie auflösen kann
     */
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
                decode(""),
                decode("")
        };
    }

    /**
     * Konstruktor.
     *
     * @param store            Der aktuelle Prüfungsdatenraum.
     * @param resolver         Strategie zum Auflösen von Bildern über den FileResourceManager.
     * @param resourceContainer Ressourcencontainer, der für das Internationalisieren der Description des Bilds
     *                         verantwortlich ist.
     */
    public ContentImageResolver(final ExamStore store, final @Nonnull ResourceManagerImageResolver resolver,
                                final @Nonnull ResourceContainer resourceContainer) {
        // All three collaborators are checked even though two carry @Nonnull, because that
        // annotation does not stop a null at run time.
        if (store == null)
            throw new IllegalArgumentException(strings[6]);

        if (resolver == null)
            throw new IllegalArgumentException(strings[4]);

        if (resourceContainer == null)
            throw new IllegalArgumentException(strings[5]);

        this.store = store;
        this.resolver = resolver;
        this.resources = resourceContainer;
    }

    /**
     * @see ImageResolutionStrategy#canResolve(String)
     */
    @Override
    public boolean canResolve(final String source) {
        // A null source gives false here instead of throwing, so resolve reports both null and
        // unknown sources as IllegalArgumentException.
        return source != null && source.startsWith(prefix);
    }

    /**
     * @see ImageResolutionStrategy#resolve(String)
     */
    @Override
    public ImageIcon resolve(final String source) throws IOException {
        // The counter is read before the lookup and before createIcon. createIcon may call
        // ResourceManagerImageResolver, which can change ImageUtils.counter, so the decision below
        // uses this earlier value.
        int state = ImageUtils.counter;
        if (!canResolve(source))
            throw new IllegalArgumentException(strings[3] + source);

        // Bildreferenz bestimmen
        final String imageRef = source.substring(source.indexOf('=') + 1);

        // imageRef is everything after the first '='. For a source ending in "=img7" it is "img7";
        // with no '=' at all, indexOf gives -1, so the whole source is used.
        ContentNode imageNode = null;

        // Store failures are wrapped in an IOException, so callers handle one checked type, and
        // the store exception is kept as the cause.
        try {
            final ContentNode resourceNode = store.readContent(new ContentKey(imageRef), false);

            imageNode = store.readReferencedContent(resourceNode, false, true);
        } catch (final ExamStoreException ese) {
            throw new IOException(ese);
        }

        if (imageNode.getType().equals(NodeType.GRAPHIC)) {
            final ImageIcon imageIcon  = createIcon(imageNode);
            // When the counter value read at entry was non-zero, Event.counter goes up by one, for
            // example from 3 to 4.
            if (state != 0) {
                int eventCounter = Event.counter;
                eventCounter++;
                Event.counter = eventCounter;
            }
            return imageIcon;
        }

        // Any non-graphic node ends here, with its type label appended to the message.
        throw new IllegalStateException(strings[2] + imageNode.getType().getLabel());
    }

    /**
     * Erzeugt ein neues <code>ImageIcon</code> Bild aus der übergebenen <code>ContentNode</code> Ressource.
     *
     * @param node Knoten mit den Bilddaten oder der Bildquelle.
     * @return Das Bild.
     * @throws IOException Falls ein E/A Fehler beim Erzeugen des Bilds auftritt.
     */
    ImageIcon createIcon(final ContentNode node) throws IOException {
        ImageIcon icon = null;

        // Embedded bytes take precedence over SOURCE. The SOURCE text is passed on only when
        // GRAPHIC_DATA is absent, and that resolver throws IllegalArgumentException unless the
        // text starts with its own prefix.
        if (node.getAttribute(AttributeKey.GRAPHIC_DATA) != null) {
            final byte[] rawData = (byte[]) node.getAttribute(AttributeKey.GRAPHIC_DATA);

            icon = new ImageIcon(ImageUtils.readImage(rawData));
        } else {
            icon = resolver.resolve((String) node.getAttribute(AttributeKey.SOURCE));
        }

        String description = (String) node.getAttribute(AttributeKey.DESCRIPTION);

        // A description stored on the node wins; otherwise the text comes from the resource
        // container before it is set on the icon.
        if (description == null) {
            description = resources.getPropertyResource(strings[1], strings[0]);
        }

        icon.setDescription(description);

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
            // This uses the same position-based cycle as the other resolvers, with its own five
            // keys; index 6 uses 6 % 5 = 1 and key 79.
            switch (index % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
