package vue.exam.core.content;

/**
 * How a candidate moves through a section: in order, or freely.
 */
public enum NavigationMode {
    LINEAR("linear"),
    NON_LINEAR("non_linear");

    private final String label;

    NavigationMode(String label) {
        this.label = label;
    }

    /**
     * @return the mode whose label equals the text, ignoring case; null for any other text.
     */
    public static NavigationMode fromString(String text) {
        for (NavigationMode mode : values()) {
            if (mode.label.equalsIgnoreCase(text)) {
                return mode;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return label;
    }
}
