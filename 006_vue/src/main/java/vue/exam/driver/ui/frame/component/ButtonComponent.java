/*
 * Wraps a JButton as a frame control. A click calls perform(). The exam-state listener that the
 * subclass supplies is registered with the sequence entry, and updateAvailability calls it again
 * with the new state.
 */
package vue.exam.driver.ui.frame.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;

import vue.exam.core.state.StateMachine;
import vue.exam.driver.control.sequencing.Sequencer;

/**
 * A button of the delivery frame that opens a popup menu.
 */
public abstract class ButtonComponent implements FrameComponent {

    private final JButton button = new JButton();
    private final Sequencer sequencer;

    /**
     * asListener() runs here, inside the superclass constructor. An override must therefore not
     * depend on fields that the subclass constructor has not yet set.
     */
    protected ButtonComponent(final SequenceEntry entry, final Sequencer sequencer, final String tagName,
            final String label) {
        this.sequencer = sequencer;
        button.setName(tagName);
        button.setText(label);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                perform();
            }
        });
        entry.addListener(asListener());
    }

    public abstract void showPopupMenu();

    protected abstract ButtonStateListener asListener();

    public JButton getButton() {
        return button;
    }

    protected Sequencer getSequencer() {
        return sequencer;
    }

    @Override
    public JComponent getView() {
        return button;
    }

    @Override
    public boolean isAccommodationComponent() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return button.isEnabled();
    }

    @Override
    public void updateAvailability(final StateMachine previous, final StateMachine current) {
        // Only the current machine's state is used, and the listener's boolean result is
        // discarded, so any enabling or disabling is left to the listener itself.
        asListener().isStrikethroughActive(current.getCurrentState());
    }
}
