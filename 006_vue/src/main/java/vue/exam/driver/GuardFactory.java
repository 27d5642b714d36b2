package vue.exam.driver;

import vue.exam.core.state.Guard;
import vue.exam.driver.state.guard.GuardID;

/**
 * Creates the guards that the state machine configurators attach to transitions.
 */
public interface GuardFactory {

    /**
     * Creates a guard.
     *
     * @param id the kind of guard
     * @param arguments the arguments of the guard (other guards for the logical guards)
     * @return the guard
     */
    Guard createGuard(GuardID id, Object... arguments);

    /**
     * Creates a guard; same as {@link #createGuard(GuardID, Object...)}.
     */
    default Guard create(final GuardID id, final Object... arguments) {
        return createGuard(id, arguments);
    }
}
