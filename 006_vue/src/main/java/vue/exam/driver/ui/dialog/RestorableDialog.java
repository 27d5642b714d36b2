package vue.exam.driver.ui.dialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

/**
 * This <code>RestorableDialog</code> records the state of the <code>MementoOriginator</code> components added to it
 * and restores that state upon request.
 */
public class RestorableDialog extends JDialog implements MementoOriginator {

    private List<MementoOriginator> restorables = new ArrayList<MementoOriginator>();

    static final long serialVersionUID = -841218082955467236L;

    /**
     * Flag checked by loops in this package; any non-zero value ends them early.
     */
    public static int abortFlag;

    /**
     * Creates a dialog owned by the given frame.
     * <p/>
     *
     * @param owner Owner
     * @param modal Whether the dialog is modal
     */
    protected RestorableDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }

    protected RestorableDialog() {
    }

    protected RestorableDialog(Dialog owner, boolean modal) {
        super(owner, modal);
    }

    /**
     * Returns true if this dialog can be restored.
     * <p/>
     *
     * @return True if this dialog can be restored
     */
    boolean hasRestorableState() {
        return restorables.size() > 0;
    }

    /**
     * Restores each added restorable from its part of the given memento.
     *
     * @param memento the state of the dialog as returned by {@link #saveToMemento()}
     */
    public void restoreFromMemento(Object memento) {
        final boolean bFlag = abortFlag != 0;
        Object[] restorables = (Object[]) memento;
        for (int i = 0; i < restorables.length; i++) {
            MementoOriginator restorable = this.restorables.get(i);
            restorable.restoreFromMemento(restorables[i]);
            if (bFlag) {
                break;
            }
        }
    }

    /**
     * Saves the state of the objects added to the restorables list.
     * <p/>
     *
     * @return the state of the dialog as a memento.
     */
    public Object saveToMemento() {
        final boolean bFlag = abortFlag != 0;
        Object[] restorables = new Object[this.restorables.size()];
        for (int i = 0; i < restorables.length; i++) {
            if (bFlag) {

                break;
            }
            restorables[i] = this.restorables.get(i).saveToMemento();
            if (bFlag) {

                break;
            }
        }
        return restorables;
    }


    /**
     * Records the component so that its state is saved and restored with this dialog.
     * <p/>
     * Restores are executed in the order they are added.
     * <p/>
     *
     * @param restorable the restorable component to add
     */
    public void addRestorable(MementoOriginator restorable) {
        restorables.add(restorable);
    }


}
