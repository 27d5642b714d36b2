package vue.exam.driver.ui.dialog;

import java.awt.Window;

import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * The title bar button that keeps a dialog in front of the other windows.
 */
public class WindowPinButton extends JToggleButton {

    static final long serialVersionUID = 1L;

    /**
     * Keeps the dialog of this button in front of the other windows, or not.
     *
     * @param pinned whether the dialog stays in front
     */
    public void setPinned(final boolean pinned) {
        setSelected(pinned);
        final Window window = SwingUtilities.getWindowAncestor(this);
        if (window != null) {
            window.setAlwaysOnTop(pinned);
        }
    }
}
