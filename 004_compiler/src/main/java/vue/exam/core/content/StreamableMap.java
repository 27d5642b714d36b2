package vue.exam.core.content;

import java.util.LinkedHashMap;

/**
 * A map that can be kept as an attribute value in an exam store.
 */
public class StreamableMap<K, V> extends LinkedHashMap<K, V> {

    private static final long serialVersionUID = 1L;

    public StreamableMap(int initialCapacity) {
        super(initialCapacity);
    }
}
