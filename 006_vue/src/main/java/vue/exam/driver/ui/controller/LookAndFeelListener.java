package vue.exam.driver.ui.controller;

/**
 * Is told when the look and feel changes.
 */
public interface LookAndFeelListener {

    /**
     * Called after look-and-feel settings have been applied.
     *
     * @param lookAndFeelController the controller holding the new settings
     */
    void lookAndFeelChanged(LookAndFeelController lookAndFeelController);
}
