package vue.exam.driver.state;

import vue.exam.core.state.ProgrammableStateMachine;
import vue.exam.driver.ActionFactory;
import vue.exam.driver.GuardFactory;

/**
 * The delivery state machine programmer of a simulation: the delivery's states and transitions, with
 * the machine left disabled when the run is not to start by itself (its result is already there), so
 * that it ignores the events that would take the delivery on.
 */
public class DeliveryStateMachine extends DeliveryStateConfigurator {

    private final boolean autoStart;

    public DeliveryStateMachine(final GuardFactory guardFactory, final ActionFactory actionFactory,
            final boolean autoStart) {
        super(guardFactory, actionFactory);
        this.autoStart = autoStart;
    }

    @Override
    public void configure(final ProgrammableStateMachine machine) {
        super.configure(machine);
        machine.setEnabled(autoStart);
    }
}
