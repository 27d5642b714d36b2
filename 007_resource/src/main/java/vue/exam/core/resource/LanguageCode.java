package vue.exam.core.resource;

import java.net.URL;

/**
 * The languages a delivery can be given in. Each has a resource bundle (a zip holding a
 * ResourceMap.xml) on the class path under resources/languages/, named by its ID.
 */
public enum LanguageCode {

    ENGLISH_US("en-US", true);

    private final String id;
    private final boolean leftToRight;

    LanguageCode(final String id, final boolean leftToRight) {
        this.id = id;
        this.leftToRight = leftToRight;
    }

    /**
     * The language whose ID is the given one, ignoring case, or the fallback.
     */
    public static LanguageCode fromID(final String id, final LanguageCode fallback) {
        for (final LanguageCode code : values()) {
            if (code.id.equalsIgnoreCase(id)) {
                return code;
            }
        }
        return fallback;
    }

    public String getID() {
        return id;
    }

    public boolean isLeftToRight() {
        return leftToRight;
    }

    /**
     * The language's resource bundle, or null when the class path does not hold it.
     */
    public URL getResourceURL() {
        return ClassLoader.getSystemResource("resources/languages/" + id + ".zip");
    }
}
