package vue.exam.core.content;

import java.io.Serializable;

/**
 * The key under which an exam store keeps a piece of content. Its text form (toString) makes the
 * same key again through the String constructor.
 */
public final class ContentKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String key;

    public ContentKey(String key) {
        if (key == null) {
            throw new IllegalArgumentException("Null: key");
        }
        this.key = key;
    }

    public ContentKey(String prefix, int index) {
        this(prefix + "." + index);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ContentKey && ((ContentKey) other).key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key;
    }
}
