package vue.exam.driver.ui.dialog;

/**
 * The buttons a dialog can be closed with. The action command of a dialog button is the name of
 * its constant.
 */
public enum DialogButton {
    YES, SAVE, CLOSE, WINDOW_CLOSE, MINIMIZE, MAXIMIZE, RESTORE, PIN, SCAN, DELETE, RESCAN, COPY, CUT, PASTE, OK, CANCEL, NO;

    /**
     * Returns the button of the given identifier, ignoring case.
     *
     * @param id the identifier, the action command of the button
     * @return the button
     * @throws IllegalArgumentException when no button has that identifier
     */
    public static DialogButton buttonForId(final String id) {
        for (final DialogButton button : values()) {
            if (button.name().equalsIgnoreCase(id)) {
                return button;
            }
        }
        throw new IllegalArgumentException("Unknown dialog button: " + id);
    }
}
