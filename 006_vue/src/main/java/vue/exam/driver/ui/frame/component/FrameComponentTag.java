package vue.exam.driver.ui.frame.component;

/**
 * The components of the delivery frame, with the tag names that the frame layouts place them by.
 */
public enum FrameComponentTag {
    PAGE_CONTAINER, TOGGLE_BAR, STRIKETHROUGH_BUTTON, TIME_REMAINING_LABEL, ZOOM_FACTOR_COMBO_BOX,
    SYMBOL_PICKER_BUTTON, DOCUMENT_SEARCH_PANEL, WINDOW_MANAGER, WINDOW_MANAGER_FILTER;

    /** Flag checked by loops over frame components; when set they stop after their first element. */
    public static boolean compatibilityMode;

    /**
     * Returns the tag name: the constant's name in lower case, without underscores.
     *
     * @return the tag name
     */
    public String getTagName() {
        return name().toLowerCase().replace("_", "");
    }
}
