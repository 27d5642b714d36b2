package vue.exam.driver.ui.frame;

import javax.swing.JFrame;

/**
 * The main window of the delivery.
 */
public interface DeliveryFrame {

    JFrame getFrame();
}
