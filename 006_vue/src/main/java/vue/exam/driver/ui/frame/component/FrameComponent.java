package vue.exam.driver.ui.frame.component;

import vue.exam.core.state.StateMachine;

/**
 * A control of the delivery frame: it can be performed, and it is available or not in the
 * states of the delivery.
 */
public interface FrameComponent extends TaggedFrameComponent {

    String getComponentName();

    boolean isAccommodationComponent();

    boolean isEnabled();

    /**
     * Performs the control, as if clicked.
     */
    void perform();

    /**
     * Updates the availability of the control after a change of state.
     *
     * @param previous the state machine before the change
     * @param current the state machine after the change
     */
    void updateAvailability(StateMachine previous, StateMachine current);

    /**
     * Runs an action on behalf of the component, on the event dispatch thread.
     *
     * @param action the action
     */
    default void runAction(final Runnable action) {
        javax.swing.SwingUtilities.invokeLater(action);
    }

    /**
     * Closes the window of the component.
     */
    default void close() {
        final java.awt.Window window = javax.swing.SwingUtilities.getWindowAncestor(getView());
        if (window != null) {
            window.dispose();
        }
    }
}
