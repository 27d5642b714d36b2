/*
 * Checks that starting a state machine set up by the delivery configurator enters STARTUP and runs
 * the expected actions in order. Every action the factory builds only records its ID, and every
 * guard lets every event through. The recorded list is therefore the exact sequence that start
 * performs.
 */
package vue.exam.driver.state;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import vue.exam.core.state.ProgrammableStateMachine;
import vue.exam.core.state.StateAction;
import vue.exam.driver.ActionFactory;
import vue.exam.driver.GuardFactory;
import vue.exam.driver.state.action.ActionID;
import vue.exam.driver.state.action.ProcessingCondition;

public class DeliveryStateConfiguratorTest {

    private final List<ActionID> performed = new ArrayList<ActionID>();

    private final ActionFactory actions = new ActionFactory() {
        @Override
        public StateAction createAction(final ActionID id, final Object... arguments) {
            return new ProcessingCondition() {
                @Override
                public void perform(final vue.exam.core.state.Event event) {
                    performed.add(id);
                }
            };
        }
    };

    private final GuardFactory guards = (id, arguments) -> event -> true;

    @Test
    public void startEntersStartupRunningGlobalThenStateEntryActions() {
        final ProgrammableStateMachine machine =
            new ProgrammableStateMachine(new DeliveryStateConfigurator(guards, actions));
        machine.start();
        assertEquals(SystemStates.STARTUP, machine.getCurrentState());
        // The expected list also fixes the order: three actions must run before the action that
        // records startup to the delivery log.
        assertEquals(Arrays.asList(ActionID.CAN_PROCESS_ENTRY_ACTION, ActionID.LATCH_TRANSACTIONAL_SYSTEM_ACTION,
            ActionID.PROCESS_EVENT_ACTION, ActionID.RECORD_STARTUP_TO_DELIVERY_LOG_ACTION), performed);
    }
}
