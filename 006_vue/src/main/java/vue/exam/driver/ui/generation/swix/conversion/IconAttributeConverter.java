/*
 * Turns an XML attribute that names an icon into an icon object for the SwiXML engine.
 * ResourceReference splits the attribute value into a resource name and a key. Both go, with the
 * resource container, to the IconProvider, which also decides the result type this converter
 * reports. The container and provider are fixed at construction and shared by every conversion.
 */
package vue.exam.driver.ui.generation.swix.conversion;

import com.dorlera.util.Validator;

import org.jdom.Attribute;
import org.swixml.Converter;
import org.swixml.Localizer;

import vue.exam.core.resource.ResourceContainer;

/**
 * Extracts icons from icon tags in XML.
 */
public class IconAttributeConverter implements Converter {
    /**
     * Container that the provider reads images, buttons and windows from; passed unchanged into
     * every getIcon2 call.
     */
    private final ResourceContainer resourceContainer;
    private final IconProvider iconProvider;
    private static final String[] strings = { decode(""), decode(""), decode("") };

    public IconAttributeConverter(ResourceContainer resourceContainer, IconProvider iconProvider) {
        // Rejects a null container or provider up front, so convert and convertsTo can use both
        // without further checks; the strings entries are the messages handed to the validator.
        Validator.notNull(strings[0], resourceContainer);
        Validator.notNull(strings[1], iconProvider);

        this.resourceContainer = resourceContainer;
        this.iconProvider = iconProvider;
    }

    @Override
    public Object convert(Class cls, Attribute a, Localizer l) throws Exception {
        // A null attribute fails here, before parse dereferences it; the Class and Localizer
        // arguments are not used.
        Validator.notNull(strings[2], a);
        ResourceReference ref = ResourceReference.parse(a);
        return iconProvider.getIcon2(resourceContainer, ref.getResourceName(), ref.getKey());
    }

    public Class convertsTo() {
        // The reported type comes from the provider, so this converter serves whatever type the
        // provider declares.
        return iconProvider.getType();
    }

    // Strings are stored XOR-encoded and decoded once when the class loads.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k;
            // The key cycles through five values chosen by i % 5, so positions 0, 5 and 10 share
            // one key and position 7 uses the same key as position 2.
            switch (i % 5) {
                case 0:
                    k = 19;
                    break;
                case 1:
                    k = 22;
                    break;
                case 2:
                    k = 109;
                    break;
                case 3:
                    k = 102;
                    break;
                default:
                    k = 12;
                    break;
            }
            chars[i] ^= k;
        }
        return new String(chars).intern();
    }
}
