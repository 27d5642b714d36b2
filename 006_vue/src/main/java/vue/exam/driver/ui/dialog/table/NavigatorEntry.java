package vue.exam.driver.ui.dialog.table;

/**
 * The columns of the review navigator, named by the column names of its table model.
 */
public enum NavigatorEntry {
    ITEM_ORDINAL, ITEM_STATUS, ITEM_REVIEW_FLAGGED_STATUS, ITEM_COMMENT_FLAGGED_STATUS, ITEM_HAS_COMMENT;

    /** Flag checked by the navigator's loops; when set they stop after their first element. */
    public static boolean flowFlag;

    /**
     * Returns the column of the given name, ignoring case.
     *
     * @param name the column name
     * @return the column
     * @throws IllegalArgumentException when no column has that name
     */
    public static NavigatorEntry fromString(final String name) {
        return valueOf(name.trim().toUpperCase());
    }
}
