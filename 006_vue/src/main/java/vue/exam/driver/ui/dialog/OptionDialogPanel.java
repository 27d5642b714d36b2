package vue.exam.driver.ui.dialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import vue.exam.core.ui.OptionListener;

/**
 * The panel of a dialog that holds its option buttons. Tells its listeners which option was
 * selected.
 */
public class OptionDialogPanel extends JPanel implements ActionListener {

    static final long serialVersionUID = 1L;

    private final List<OptionListener> listeners = new CopyOnWriteArrayList<OptionListener>();

    /**
     * Returns the option panel that holds the component.
     *
     * @param component the component
     * @return the panel, or {@code null} when the component is not in one
     */
    public static OptionDialogPanel findPanelInAncestry(final Component component) {
        return (OptionDialogPanel) SwingUtilities.getAncestorOfClass(OptionDialogPanel.class, component);
    }

    public void addOptionSelectedListener(final OptionListener listener) {
        listeners.add(listener);
    }

    public void removeOptionSelectedListener(final OptionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Makes the button tell this panel's listeners when it is selected.
     *
     * @param button the option button
     */
    public void registerButton(final JButton button) {
        button.addActionListener(this);
    }

    /**
     * Registers the button and makes it the default button of the dialog.
     *
     * @param button the option button
     */
    public void registerDefaultButton(final JButton button) {
        registerButton(button);
        final JRootPane rootPane = SwingUtilities.getRootPane(this);
        if (rootPane != null) {
            rootPane.setDefaultButton(button);
        }
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        for (final OptionListener listener : listeners) {
            listener.optionSelected((JButton) event.getSource());
        }
    }
}
