/*
 * Chooses how to load an icon from a resource name and a key, then passes any icon it finds
 * through the look-and-feel controller before returning it. Names listed in imageKeys load a plain
 * image from the container. One fixed name routes to button icons built by a factory picked from
 * the key's second field, and another fixed name routes to window icons. The factory map is
 * static, filled once when the class loads and shared by all instances; the image-key list belongs
 * to each instance.
 */
package vue.exam.driver.ui.generation.swix.conversion;

import com.dorlera.util.Validator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import vue.exam.core.resource.Button;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.generation.templating.ResourceTemplate;

/**
 * Strategy for retrieving icons.
 */
public class IconResolver implements IconProvider<Icon>, ResourceTemplate {
    private static final String buttonResourceName = decode("");
    private static final String buttonKey = decode("");
    private static final String windowResourceName = decode("");
    private static final String windowKey = decode("");
    private static final String[] strings = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
    };
    /**
     * Names that load as plain image resources; contains checks them in list order, one by one.
     */
    private final List<String> imageKeys;
    private final LookAndFeelController lookAndFeelController;
    /**
     * Maps a button-icon variant name to its factory; populateFactories fills it once and
     * getButtonIcon only reads it afterwards.
     */
    private static final Map<String, ButtonIconFactory> buttonIconFactories = new HashMap<String, ButtonIconFactory>();
    public static boolean cacheToggle;

    static {
        populateFactories();
    }

    private static void populateFactories() {
        // Each entry is keyed by a decoded variant name; if two names were equal, the later put
        // would replace the earlier factory.
        buttonIconFactories.put(decode(""), new DefaultButtonIconFactory());
        buttonIconFactories.put(decode(""), new ButtonIconFactoryTypeA());
        buttonIconFactories.put(decode(""), new ButtonIconFactoryTypeB());
        buttonIconFactories.put(decode(""), new ButtonIconFactoryTypeC());
        buttonIconFactories.put(decode(""), new ButtonIconFactoryTypeD());
    }

    /**
     * Passing no image keys leaves an empty list, so only the button and window names resolve.
     */
    public IconResolver(LookAndFeelController lookAndFeelController, String... imageKeys) {
        Validator.notNull(strings[5], lookAndFeelController);
        Validator.notNull(strings[4], imageKeys);
        this.lookAndFeelController = lookAndFeelController;
        // Arrays.asList wraps the varargs array without copying it, so the list has a fixed size
        // and reflects that array.
        this.imageKeys = Arrays.asList(imageKeys);
    }

    @Override
    public ImageIcon getIcon2(ResourceContainer container, String resourceName, String key) {
        boolean gotVal = cacheToggle;
        Validator.notNull(strings[9], container);
        Validator.notEmpty(strings[7], resourceName);
        Validator.notEmpty(strings[8], key);
        ImageIcon icon;
        resolve: {
            if (imageKeys.contains(resourceName)) {
                icon = container.getImageResource(resourceName, key);
                if (!gotVal) {
                    break resolve;
                }
            }

            if (buttonKey.equals(resourceName)) {
                icon = getButtonIcon(container, key);
                if (!gotVal) {
                    break resolve;
                }
            }

            if (windowKey.equals(resourceName)) {
                icon = getWindowIcon(container, key);
                if (!gotVal) {
                    break resolve;
                }
            }

            throw new IllegalArgumentException(String.format(strings[6], resourceName, key));
        }

        // A null icon from the container or a factory skips styling and is returned as null.
        // ICON_STYLE is inherited from an implemented interface.
        ImageIcon result = (icon == null) ? null : lookAndFeelController.applyLookAndFeel(icon, ICON_STYLE);
        if (Event.counter != 0) {
            cacheToggle = !gotVal;
        }
        return result;
    }

    /**
     * Looks the window up under the fixed windowResourceName, not under the caller's resource
     * name; only the key comes from the caller.
     */
    private static ImageIcon getWindowIcon(ResourceContainer bundle, String key) {
        Validator.notNull(strings[1], bundle);
        Validator.notEmpty(strings[0], key);
        return bundle.getWindowResource(windowResourceName, key).getIcon();
    }

    @Override
    public Class<Icon> getType() {
        return Icon.class;
    }

    /**
     * The key must split into exactly two fields. The first names the button within the fixed
     * button resource, and the second selects the factory that renders it. Any other field count
     * throws with strings[3].
     */
    private static ImageIcon getButtonIcon(ResourceContainer bundle, String key) {
        Validator.notNull(strings[1], bundle);
        Validator.notEmpty(strings[0], key);
        String[] fields = key.split("");
        if (fields != null && fields.length == 2) {
            Button button = bundle.getButtonResource(buttonResourceName, fields[0]);
            ButtonIconFactory factory = buttonIconFactories.get(fields[1]);
            // An unknown variant name fails with the whole key in the message instead of returning
            // a default icon.
            if (factory == null) {
                throw new IllegalArgumentException(String.format(strings[2], key));
            }
            return factory.getIcon(button);
        }
        throw new IllegalArgumentException(String.format(strings[3], key));
    }

    // Strings are stored XOR-encoded and decoded once when the class loads.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        // A one-character string is XORed with 0x6b before the cycling key is applied, so its
        // single character receives both XORs.
        if (chars.length == 1) {
            chars[0] ^= 0x6b;
        }
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 72;
                    break;
                case 1:
                    k = 102;
                    break;
                case 2:
                    k = 107;
                    break;
                case 3:
                    k = 60;
                    break;
                default:
                    k = 107;
                    break;
            }
            chars[i] ^= k;
        }
        return new String(chars).intern();
    }
}
