package vue.exam.driver.ui.dialog;

import java.awt.Component;

import javax.swing.SwingUtilities;

/**
 * Finds the dialog that a component is shown in.
 */
public final class DialogLookup {

    private DialogLookup() {
    }

    /**
     * Returns the restorable dialog that holds the component.
     *
     * @param component the component
     * @return the dialog, or {@code null} when the component is not in one
     */
    public static RestorableDialog findRestorableDialog(final Component component) {
        return (RestorableDialog) SwingUtilities.getAncestorOfClass(RestorableDialog.class, component);
    }
}
