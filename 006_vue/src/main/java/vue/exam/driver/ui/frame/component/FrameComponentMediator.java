package vue.exam.driver.ui.frame.component;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import vue.exam.core.state.StateMachine;

/**
 * Keeps the controls of the delivery frame and updates their availability when the page changes.
 */
public class FrameComponentMediator {

    private final StateMachine stateMachine;
    private final List<FrameComponent> components = new CopyOnWriteArrayList<FrameComponent>();

    public FrameComponentMediator(final StateMachine stateMachine) {
        this.stateMachine = stateMachine;
    }

    public void connect(final FrameComponent component) {
        components.add(component);
    }

    /**
     * Updates the availability of the connected controls.
     */
    public void update() {
        for (final FrameComponent component : components) {
            component.updateAvailability(stateMachine, stateMachine);
        }
    }
}
