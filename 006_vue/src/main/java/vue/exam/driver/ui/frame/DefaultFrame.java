package vue.exam.driver.ui.frame;

import javax.swing.JFrame;

/**
 * The main window of the delivery, a plain frame.
 */
public class DefaultFrame extends JFrame implements DeliveryFrame {

    static final long serialVersionUID = 1L;

    @Override
    public JFrame getFrame() {
        return this;
    }
}
