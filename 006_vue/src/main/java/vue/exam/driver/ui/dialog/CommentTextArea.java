package vue.exam.driver.ui.dialog;

import com.dorlera.core.ui.component.JTextAreaExtended;
import com.dorlera.util.Validator;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowListener;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import vue.exam.core.persistence.ResponsePersistence;
import vue.exam.driver.control.sequencing.Sequencer;

/**
 * Enables an exam taker to comment on a question.
 *
 */
public class CommentTextArea extends JTextAreaExtended implements MementoOriginator {
    final String itemName;

    /**
     * The last button to close this dialog. By default is Save.
     */
    DialogButton selection = DialogButton.SAVE;

    final ResponsePersistence transactionalSystem;

    static final long serialVersionUID = 615604075211458430L;


    public CommentTextArea(Sequencer sequencer, ResponsePersistence transactionalSystem) {
      

        Validator.notNull(CommentTextArea.decodedStrings[1], sequencer);
        Validator.notNull(CommentTextArea.decodedStrings[0], transactionalSystem);

        this.transactionalSystem = transactionalSystem;
        itemName = sequencer.getCurrentItem().getIdentifier();

        final String comment = sequencer.getCurrentItem().getComment();

        if (comment != null && comment.length() > 0) {
            setText(comment);
        }
        // Ctrl+Shift+O does nothing in this text area
        AbstractAction noOpAction = new AbstractAction() {
            private static final long serialVersionUID = -578964140846308086L;

            public void actionPerformed(ActionEvent e) { }

            public Object clone() throws CloneNotSupportedException {
                return super.clone();
            }
        };
        KeyStroke accelerator = KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK);
        getInputMap().put(accelerator, noOpAction);
    }

    /**
     * Notification that this component have been added to the <code>Container</code>, by <code>Container.add</code> or
     * <code>Container.insert</code>. This means that it will be displayed as soon as the <code>Container</code> is
     * visible on the screen.
     * <p/>
     * Registers this component as a restorable of its dialog and adds the <code>windowListener</code> that will
     * handle closing.
     * <p/>
     *
     * @see java.awt.Component#addNotify
     */
    @Override
    public void addNotify() {
        super.addNotify();
        OptionDialogPanel panel = OptionDialogPanel.findPanelInAncestry(this);
        WindowListener windowListener = new CommentDialogListener(this, panel);
        RestorableDialog dialog = DialogLookup.findRestorableDialog(this);
        dialog.addRestorable(this);
        dialog.addWindowListener(windowListener);
    }

    /**
     * Restores the state of the comments
     * <p/>
     *
     * @param memento Param
     */
    public void restoreFromMemento(Object memento) {
        setText((String) memento);
    }

    /**
     * Saves the state of the comments
     * <p/>
     *
     * @return Saved comments
     */
    public Object saveToMemento() {
        return getText();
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
                    key = 33;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
