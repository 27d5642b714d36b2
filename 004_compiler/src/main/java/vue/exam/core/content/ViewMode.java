package vue.exam.core.content;

/**
 * Who an exam is shown to: a candidate taking it, or an author reviewing it.
 */
public enum ViewMode {
    CANDIDATE("candidate"),
    AUTHOR("author");

    private final String label;

    ViewMode(String label) {
        this.label = label;
    }

    /**
     * @return the mode whose label equals the text, ignoring case; null for any other text.
     */
    public static ViewMode valueFromString(String text) {
        for (ViewMode mode : values()) {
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
