package vue.exam.core.ui;

import javax.swing.JButton;

/**
 * Told when the candidate picks one of the option buttons of a dialog.
 */
public interface OptionListener {

    void optionSelected(JButton option);
}
