/*
 * Wraps a JComboBox as a frame control that, by default, is also its own state listener. The label
 * becomes the tool tip, and a caller-supplied mouse listener handles popup menus. Each action
 * event from the box calls applySelection. getOwner() supplies the listener that is registered
 * with the sequence entry and that updateAvailability tells of each state.
 */
package vue.exam.driver.ui.frame.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import vue.exam.core.state.ExamState;
import vue.exam.core.state.StateMachine;
import vue.exam.driver.control.sequencing.Sequencer;

/**
 * A combo box of the delivery frame; choosing an entry applies it.
 */
public abstract class ComboBoxComponent implements FrameComponent, ButtonStateListener {

    private final JComboBox comboBox = new JComboBox();
    private final Sequencer sequencer;

    protected ComboBoxComponent(final SequenceEntry entry, final Sequencer sequencer,
            final MouseListener popupMenuListener, final String tagName, final String label) {
        this.sequencer = sequencer;
        comboBox.setName(tagName);
        comboBox.setToolTipText(label);
        comboBox.addMouseListener(popupMenuListener);
        // JComboBox fires action events for programmatic selections through setSelectedItem as
        // well as for user choices, so applySelection runs in both cases.
        comboBox.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                applySelection();
            }
        });
        // getOwner() is called during this superclass constructor, before any subclass field is
        // set, so an override must not rely on such fields.
        entry.addListener(getOwner());
    }

    /**
     * Applies the chosen entry.
     */
    public abstract void applySelection();

    protected abstract ButtonStateListener getOwner();

    public JComboBox getComboBox() {
        return comboBox;
    }

    protected Sequencer getSequencer() {
        return sequencer;
    }

    @Override
    public JComponent getView() {
        return comboBox;
    }

    @Override
    public boolean isAccommodationComponent() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return comboBox.isEnabled();
    }

    @Override
    public void updateAvailability(final StateMachine previous, final StateMachine current) {
        // The previous machine is not consulted, and the listener's result is discarded.
        getOwner().isStrikethroughActive(current.getCurrentState());
    }

    /**
     * A combo box is active in every state.
     */
    @Override
    public boolean isStrikethroughActive(final ExamState state) {
        return true;
    }
}
