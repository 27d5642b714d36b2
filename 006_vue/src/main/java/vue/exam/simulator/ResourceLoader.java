package vue.exam.simulator;

import java.io.InputStream;
import java.net.URL;

import javax.swing.ImageIcon;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.ResourceNotFoundException;
import vue.exam.core.resource.ResourceProviderAdaptor;
import vue.exam.core.resource.XMLResourceProvider;

/**
 * Static access to the simulator resources: strings, labels, images, messages, tooltips and errors.
 *
 */
public final class ResourceLoader {

    /**
     * Bundle of the strings.
     */
    private static final String stringsBundle;

    /**
     * Bundle of the labels.
     */
    private static final String labelsBundle;

    /**
     * Bundle of the images.
     */
    private static final String imagesBundle;

    /**
     * Bundle of the messages.
     */
    private static final String messagesBundle;

    /**
     * Bundle of the tooltips.
     */
    private static final String tooltipsBundle;

    /**
     * Bundle of the errors.
     */
    private static final String errorsBundle;

    public static boolean controlFlag = false;

    /**
     * Resource provider for various UI elements, like images and texts.
     */
    private static final ResourceContainer resources;

    /**
     * Prevents direct instantiation.
     */
    private ResourceLoader() {
    }

    /**
     * Gets a string from simulator resources strings properties file.
     *
     * @param key
     *            identifier of the string to be returned
     * @return the string matching input key
     *
     * @throws IllegalArgumentException
     *             if sequence {@code key} is {@code null}
     * @throws ResourceNotFoundException
     *             if {@code key} does not identify a resource
     */
    public static String getString(final String key) {
        return loadProperty(stringsBundle, key);
    }

    /**
     * Gets a string from simulator resources label properties file.
     *
     * @param key
     *            identifier of the string to be returned
     * @return the string matching input key
     *
     * @throws IllegalArgumentException
     *             if sequence {@code key} is {@code null}
     * @throws ResourceNotFoundException
     *             if {@code key} does not identify a resource
     */
    public static String getLabel(final String key) {
        return loadProperty(labelsBundle, key);
    }

    /**
     * Gets an image from simulator resources bitmap properties file.
     *
     * @param key
     *            identifier of the image to be returned
     * @return the image matching input key
     *
     * @throws IllegalArgumentException
     *             if sequence {@code key} is {@code null}
     * @throws ResourceNotFoundException
     *             if {@code key} does not identify a resource
     */
    public static ImageIcon getImage(final String key) {
        return loadImage(imagesBundle, key);
    }

    /**
     * Gets the specified image as resource in the given bundle.
     *
     * @param bundle
     *            the bundle containing the image
     * @param key
     *            the id of the image
     *
     * @return the resource as image
     *
     * @throws IllegalArgumentException
     *             if any of parameters is <code>null</code>
     * @throws ResourceNotFoundException
     *             if {@code key} does not identify a resource
     */
    private static ImageIcon loadImage(final String bundle, final String key) {
        if (bundle == null) {
            throw new IllegalArgumentException(stringTable[0]);
        }
        if (key == null) {
            throw new IllegalArgumentException(stringTable[2]);
        }

        final ImageIcon result = resources.getImageResource(bundle, key);

        if (result == null) {
            throw new ResourceNotFoundException(stringTable[1], bundle, key);
        }

        return (ImageIcon) result;
    }

    /**
     * Gets a string from simulator messages resource properties file.
     *
     * @param key
     *            identifier of the message to be returned
     * @return the message matching input key
     *
     * @throws IllegalArgumentException
     *             if sequence {@code key} is {@code null}
     * @throws ResourceNotFoundException
     *             if {@code key} does not identify a resource
     */
    public static String getMessage(final String key) {
        return loadProperty(messagesBundle, key);
    }

    /**
     * Gets a string from simulator tooltips resource properties file.
     *
     * @param key
     *            identifier of the tooltip to be returned
     * @return the tooltip matching input key
     *
     * @throws IllegalArgumentException
     *             if sequence {@code key} is {@code null}
     * @throws ResourceNotFoundException
     *             if {@code key} does not identify a resource
     */
    public static String getTooltip(final String key) {
        return loadProperty(tooltipsBundle, key);
    }

    /**
     * Gets a string from given property file.
     *
     * @param bundle
     *            the property file
     * @param key
     *            the identifier of the resource
     *
     * @return the property value
     */
    public static String getPropertyFrom(final String bundle, final String key) {
        return loadProperty(bundle, key);
    }

    /**
     * Gets the raw resources container.
     *
     * @return the underlying resource container
     */
    public static ResourceContainer getResources() {
        return resources;
    }

    /**
     * Gets from resources the specified property.
     *
     * @param bundle
     *            the bundle containing the resource
     * @param key
     *            the id of the resource
     *
     * @return the resource value
     *
     * @throws IllegalArgumentException
     *             if any of parameters is <code>null</code>
     * @throws ResourceNotFoundException
     *             if {@code key} does not identify a resource
     */
    private static String loadProperty(final String bundle, final String key) {
        if (bundle == null) {
            throw new IllegalArgumentException(stringTable[0]);
        }
        if (key == null) {
            throw new IllegalArgumentException(stringTable[2]);
        }

        final String result = resources.getPropertyResource(bundle, key);

        if (result == null) {
            throw new ResourceNotFoundException(stringTable[3], bundle, key);
        }

        return result;
    }

    /**
     * Gets a string from simulator resources error properties file.
     *
     * @param key
     *            identifier of the string to be returned
     * @return the string matching input key
     *
     * @throws IllegalArgumentException
     *             if sequence {@code key} is {@code null}
     * @throws ResourceNotFoundException
     *             if {@code key} does not identify a resource
     */
    public static String getError(final String key) {
        return loadProperty(errorsBundle, key);
    }
    private static final String[] stringTable;
    static {
                                labelsBundle = xorToString(toXorChars(""));
                                imagesBundle = xorToString(toXorChars(""));
                                errorsBundle = xorToString(toXorChars(""));
                                tooltipsBundle = xorToString(toXorChars(""));
                                messagesBundle = xorToString(toXorChars(""));
                                stringsBundle = xorToString(toXorChars(""));

                                String[] stringTable_ = new String[6];
                                for (int stringTable_Index = 0; stringTable_Index < stringTable_.length; stringTable_Index++) {
                                        stringTable_[stringTable_Index] = xorToString(toXorChars(""));
                                }
                                stringTable = stringTable_;

                                xorToString(toXorChars(""));
                                ResourceContainer container;
                                try {
                                        ClassLoader loader = ClassLoader.getSystemClassLoader();
                                        String name = xorToString(toXorChars(""));
                                        URL url = loader.getResource(name);
                                        InputStream input = url.openStream();
                                        XMLResourceProvider provider = new XMLResourceProvider(input, false);
                                        container = new ResourceProviderAdaptor(provider);
                                } catch (Exception exception) {
                                        throw new RuntimeException(stringTable[5], exception);
                                }
                                resources = container;
                        }

                        // Masks the first character of strings shorter than two characters.
                        private static char[] toXorChars(String string) {
                                char[] chars = string.toCharArray();
                                int length;
                                do {
                                        length = chars.length;
                                        if (length >= 2) {
                                                return chars;
                                        }
                                } while (length == 0);
                                chars[0] ^= 5;
                                return chars;
                        }
                        
                         private static String xorToString(char[] xorChars) {
                                        char[] value = xorChars;
                                        int i = 0;
                                        do {
                                                switch (i%5) {
                                                        case 0:
                                                                value[i] ^= 47;
                                                                break;
                                                        case 1:
                                                                value[i] ^= 31;
                                                                break;
                                                        case 2:
                                                                value[i] ^= 57;
                                                                break;
                                                        case 3:
                                                                value[i] ^= 118;
                                                                break;
                                                        case 4:
                                                        default:
                                                                value[i] ^= 5;
                                                                break;
                                                }
                                                i++;
                                        } while (i < value.length);
                                        return new String(value).intern();
                                }
}
