package vue.exam.core.content;

import java.io.Serializable;

/**
 * Holds an attribute value whose concrete type is only known at run time.
 */
public final class UnknownTypeWrapper<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final T value;

    public UnknownTypeWrapper(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
