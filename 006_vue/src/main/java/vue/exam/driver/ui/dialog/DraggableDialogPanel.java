package vue.exam.driver.ui.dialog;

import java.awt.Dialog;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JDialog;
import javax.swing.JPanel;

import vue.exam.driver.ui.controller.LookAndFeelController;

public final class DraggableDialogPanel extends JPanel implements WindowFocusListener {

    final LookAndFeelController lookAndFeelController;

    static final long serialVersionUID = -3067025584169967569L;

    public DraggableDialogPanel(LookAndFeelController lookAndFeelController) {
        this.lookAndFeelController = lookAndFeelController;
    }

    /**
     * Notification that this component has been added to the {@code Container}, by {@code Container.add} or {@code
     * Container.insert}. This means that it will be displayed as soon as the {@code Container} is visible on the
     * screen.
     * <p/>
     * The dialog and this panel must be listening for mouse events so the dialog can be dragged.
     * <p/>
     *
     * @see java.awt.Component#addNotify
     */
    @Override
    public void addNotify() {
        super.addNotify();
        JDialog jDialog = DialogLookup.findRestorableDialog(this);
        DialogDragHandler dialogDragHandler = new DialogDragHandler(this, jDialog);
        addMouseListener(dialogDragHandler);
        addMouseMotionListener(dialogDragHandler);
        Dialog dialog = (Dialog) getTopLevelAncestor();
        dialog.addWindowFocusListener(this);
        jDialog.addWindowListener(new DraggableCleanupListener(this, jDialog, dialogDragHandler));

        
    }

    /**
     * Changes the background color of this panel to the "active" background color and makes it non-opaque when the
     * window gains focus.
     * <p/>
     *
     * @param e The window event.
     */
    public void windowGainedFocus(WindowEvent e) {

        setBackground(lookAndFeelController.getActiveWindowBackground());

        setOpaque(false);

    }

    /**
     * Changes the background color of this panel to the "inactive" background color and makes it opaque when the
     * window loses focus.
     * <p/>
     *
     * @param e The window event.
     */
    public void windowLostFocus(WindowEvent e) {
        setBackground(lookAndFeelController.getInactiveWindowBackground());


        setOpaque(true);

        

        

    }
}
