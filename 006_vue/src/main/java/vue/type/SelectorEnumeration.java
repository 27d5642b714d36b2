package vue.type;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Base of the typed string enumerations: each constant has a type string (its label, also given
 * by toString) and a display string. Constants read back from a stream resolve to the constant
 * of the same class and label made in this JVM.
 */
public abstract class SelectorEnumeration implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Map<Class<?>, Map<String, SelectorEnumeration>> REGISTRY =
            new HashMap<Class<?>, Map<String, SelectorEnumeration>>();

    private final String type;
    private final String display;

    protected SelectorEnumeration(String type, String display) {
        this.type = type;
        this.display = display;
        register(this);
    }

    /**
     * @return the type string of this constant.
     */
    public String getLabel() {
        return type;
    }

    /**
     * @return the display string of this constant.
     */
    public String getDisplay() {
        return display;
    }

    @Override
    public String toString() {
        return type;
    }

    /**
     * Returns the selector of the enumeration whose type string equals the argument, ignoring case.
     *
     * @throws NoSuchElementException if none does.
     */
    protected static SelectorEnumeration selectorFromString(Enumeration<?> selectors, String type) {
        while (selectors.hasMoreElements()) {
            SelectorEnumeration selector = (SelectorEnumeration) selectors.nextElement();
            if (selector.type.equalsIgnoreCase(type)) {
                return selector;
            }
        }
        throw new NoSuchElementException("No selector for: " + type);
    }

    private static SelectorEnumeration register(SelectorEnumeration selector) {
        synchronized (REGISTRY) {
            Map<String, SelectorEnumeration> byType = REGISTRY.get(selector.getClass());
            if (byType == null) {
                byType = new HashMap<String, SelectorEnumeration>();
                REGISTRY.put(selector.getClass(), byType);
            }
            SelectorEnumeration known = byType.get(selector.type);
            if (known == null) {
                byType.put(selector.type, selector);
                known = selector;
            }
            return known;
        }
    }

    protected Object readResolve() throws ObjectStreamException {
        try {
            Class.forName(getClass().getName(), true, getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            // the class of this object is loaded already
        }
        return register(this);
    }
}
