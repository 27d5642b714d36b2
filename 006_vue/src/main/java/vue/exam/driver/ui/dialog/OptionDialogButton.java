package vue.exam.driver.ui.dialog;

import com.dorlera.core.ui.component.JButtonExtended;
import com.dorlera.util.Validator;

import java.util.Date;

import javax.swing.InputMap;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * The button of any option dialog.
 *
 */
public class OptionDialogButton extends JButtonExtended {
    /**
     * Whether this button should be treated as the default button.
     */
    private boolean isDefault;

    /**
     * The time of creation.
     */
    private Date creationTime = new Date();

    static final long serialVersionUID = -2662736546609981400L;

    public OptionDialogButton() {
        KeyStroke keyStroke = KeyStroke.getKeyStroke(OptionDialogButton.decodedStrings[2]);
        KeyStroke secondKeyStroke = KeyStroke.getKeyStroke(OptionDialogButton.decodedStrings[0]);
        InputMap inputMap = getInputMap();
        String key = OptionDialogButton.decodedStrings[1];
        inputMap.put(keyStroke, key);
        inputMap.put(secondKeyStroke, key);
    }


    /**
     * Notification that this component have been added to the <code>Container</code>, by <code>Container.add</code> or
     * <code>Container.insert</code>. This means that it will be displayed as soon as the <code>Container</code> is
     * visible on the screen.
     * <p/>
     * Calls {@link #register}
     * <p/>
     *
     * @see java.awt.Component#addNotify
     */
    @Override
    public void addNotify() {
        super.addNotify();

        //Find the OptionDialogPanel
        OptionDialogPanel panel = OptionDialogPanel.findPanelInAncestry(this);
        if (panel == null) {
            throw new IllegalStateException(decodedStrings[3]);
        }
        register(panel);
    }

    /**
     * Registers this button with the passed in panel. The default button registers with the panel for default handling,
     * any other button registers as an ordinary button.
     * <p/>
     *
     * @param optionDialogPanel the dialog panel.
     */
    protected void register(OptionDialogPanel optionDialogPanel) {
        Validator.notNull(OptionDialogButton.decodedStrings[4], optionDialogPanel);

        if (isDefault) {
            //Register as default button
            optionDialogPanel.registerDefaultButton(this);
            /* Set the focus on the default button so the user can use the keyboard immediately.
             */
            requestFocusInWindow();
            DefaultButtonFocusListener defaultButtonFocusListener = new DefaultButtonFocusListener(this);
            optionDialogPanel.addFocusListener(defaultButtonFocusListener);

            JDialog parentDialog = DialogLookup.findRestorableDialog(this);
            
            parentDialog.addWindowListener(new FocusCleanupListener(this, optionDialogPanel, defaultButtonFocusListener, parentDialog));
            if (RestorableDialog.abortFlag == 0) {
                return;
            }

        }
        optionDialogPanel.registerButton(this);
    }


    /**
     * If true, treats this button as the dialog default button.
     * <p/>
     *
     * @param isDefault Param
     */
    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * Strings used by this class, decoded once when the class is loaded.
     */
    private static final String[] decodedStrings;

    static {
        String[] strings = new String[5];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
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
                    key = 88;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
