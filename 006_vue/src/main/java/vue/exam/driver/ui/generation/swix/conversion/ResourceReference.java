/*
 * Parses a dotted attribute value into a resource name and a key, splitting at the last dot so
 * that the name may itself contain dots. Instances are immutable and are created only through
 * parse. parse checks the shape of the value, and the constructor then requires both parts to be
 * non-empty.
 */
package vue.exam.driver.ui.generation.swix.conversion;

import com.dorlera.util.Validator;

import org.jdom.Attribute;

import vue.exam.core.state.Event;

/**
 * Represents a specific resource and key within a resource.
 */
class ResourceReference {
    private final String resourceName;
    private final String key;
    private static final String[] strings = { decode(""), decode(""), decode("") };

    private ResourceReference(String resourceName, String key) {
        Validator.notEmpty(strings[1], resourceName);
        Validator.notEmpty(strings[0], key);
        this.resourceName = resourceName;
        this.key = key;
    }

    static ResourceReference parse(Attribute a) {
        final boolean gotVal = IconResolver.cacheToggle;
        final String str = a.getValue();
        // Example: "a.b.close" gives idx 3, resource name "a.b" and key "close".
        int idx = str.lastIndexOf('.');
        // idx >= 1 rejects a value with no dot (-1) or a leading dot (0). The second test rejects
        // a trailing dot, so ".x" and "x." both throw while "x.y" passes.
        if (idx >= 1 && idx != str.length() - 1) {
            String resourceName = str.substring(0, idx);
            String key = str.substring(idx + 1, str.length());
            ResourceReference ref = new ResourceReference(resourceName, key);
            if (gotVal) {
                Event.counter++;
            }
            return ref;
        } else {
            // The message carries the attribute name and its raw value, so a bad entry can be
            // traced back to the XML.
            throw new IllegalArgumentException(String.format(strings[2], a.getName(), str));
        }
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getKey() {
        return key;
    }

    // Strings are stored XOR-encoded and decoded once when the class loads.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k;
            // As in the other converters, the key repeats every five characters, picked by i % 5.
            switch (i % 5) {
                case 0:
                    k = 17;
                    break;
                case 1:
                    k = 81;
                    break;
                case 2:
                    k = 101;
                    break;
                case 3:
                    k = 84;
                    break;
                default:
                    k = 80;
                    break;
            }
            chars[i] ^= k;
        }
        return new String(chars).intern();
    }
}
