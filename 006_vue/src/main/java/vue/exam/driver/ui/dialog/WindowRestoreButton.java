package vue.exam.driver.ui.dialog;

import javax.swing.JButton;

/**
 * A button of the title bar of a dialog.
 */
public class WindowRestoreButton extends JButton {

    static final long serialVersionUID = 1L;
}
