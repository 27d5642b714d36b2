package vue.exam.core.state;

/**
 * Programs the states and transitions of a {@link ProgrammableStateMachine}.
 */
public interface StateMachineConfigurer {

    /**
     * Adds states and transitions to the machine.
     *
     * @param machine the machine to program
     */
    void configure(ProgrammableStateMachine machine);
}
