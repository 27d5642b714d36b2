package vue.exam.core.content;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import vue.type.SelectorEnumeration;

/**
 * The kinds of metadata records an exam store keeps.
 */
public final class MetadataType extends SelectorEnumeration {

    private static final long serialVersionUID = 1L;

    /** Records about the store as a whole. */
    public static final MetadataType STORE = new MetadataType("store", "Store");

    private static final List<MetadataType> ALL = Arrays.asList(STORE);

    private MetadataType(String type, String display) {
        super(type, display);
    }

    public static MetadataType selectorFromString(String type) {
        return (MetadataType) selectorFromString(Collections.enumeration(ALL), type);
    }
}
