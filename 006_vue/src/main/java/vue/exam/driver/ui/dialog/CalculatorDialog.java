package vue.exam.driver.ui.dialog;

import java.awt.Color;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.providers.appstore.CalculatorApplication;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * A dialog with a title bar and a close button that hosts the calculator application.
 */
public class CalculatorDialog extends AthenaDialog {

    static final long serialVersionUID = -410487010769006403L;


    /**
     * Constructs a dialog with a visible title bar and close button.
     *
     * @param lAndFController       The look and feel controller
     * @param resourcesContainer    Resources container
     * @param applicationDialogMode Passed on to the parent dialog
     * @param calculatorApplication Calculator application notified when the dialog is closed
     */

    public CalculatorDialog(LookAndFeelController lAndFController, ResourceContainer resourcesContainer,
            boolean applicationDialogMode, CalculatorApplication calculatorApplication) {
        
        
        super(lAndFController, resourcesContainer, applicationDialogMode);
        
        setShowCloseButton(true);
        setTitleBarVisible(true);
        Color background = lAndFController.getColor(LookAndFeelController.ColorCategory.BACKGROUND);
        setBackground(background);


        setForeground(resourcesContainer.getColorResource(CalculatorDialog.decodedStrings[0], CalculatorDialog.decodedStrings[1], true));

        
        getWindowCloseButton().addActionListener(new CloseButtonActionListener(this, calculatorApplication));
        
    }

    /**
     * Strings used by this class, decoded once when the class is loaded.
     */
    private static final String[] decodedStrings;

    static {
        String[] strings = new String[2];
        strings[0] = decode("");
        strings[1] = decode("");
        decodedStrings = strings;
    }

    /**
     * Reverses the XOR encoding of a string constant.
     *
     * @param encoded the encoded string
     * @return the decoded, interned string
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
