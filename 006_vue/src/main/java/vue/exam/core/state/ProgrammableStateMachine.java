package vue.exam.core.state;

import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * A {@link StateMachine} whose states, actions and transitions are added by a
 * {@link StateMachineConfigurer}. Events raised while an event is processed are queued and
 * processed in turn.
 */
public class ProgrammableStateMachine implements StateMachine {

    private static final Category LOG = Logger.getLogger(ProgrammableStateMachine.class);

    /** Entry, waiting and exit actions by state. */
    private final Map<ExamState, StateAction[][]> states = new HashMap<ExamState, StateAction[][]>();

    /** Transitions by source state, in the order they were added. */
    private final Map<ExamState, List<TransitionHandle>> transitions =
        new HashMap<ExamState, List<TransitionHandle>>();

    /** Actions run before (index 0) and after (index 1) each event. */
    private final List<StateAction[]> processingActions = new ArrayList<StateAction[]>();

    private final List<StateAction> globalEntryActions = new ArrayList<StateAction>();

    private final List<StateAction> globalExitActions = new ArrayList<StateAction>();

    private final LinkedList<Event> pending = new LinkedList<Event>();

    private StateAction[] defaultActions = StateAction.NONE;

    private ExamState initialState;

    private ExamState currentState;

    private boolean enabled = true;

    private boolean processing;

    /**
     * Creates an empty machine.
     */
    public ProgrammableStateMachine() {
    }

    /**
     * Creates a machine programmed by the given configurer.
     *
     * @param configurer the configurer that adds states and transitions
     */
    public ProgrammableStateMachine(final StateMachineConfigurer configurer) {
        Validator.notNull("configurer", configurer);
        configurer.configure(this);
    }

    /**
     * Adds a state.
     *
     * @param state the state
     * @param entryActions actions run when the state is entered
     * @param waitActions actions run once the state is entered and waits for events
     * @param exitActions actions run when the state is left
     */
    public void addState(final ExamState state, final StateAction[] entryActions,
            final StateAction[] waitActions, final StateAction[] exitActions) {
        Validator.notNull("state", state);
        states.put(state, new StateAction[][] {entryActions, waitActions, exitActions});
    }

    /**
     * Adds a transition to another state.
     *
     * @return the handle of the transition
     */
    public TransitionHandle addTransition(final ExamState source, final String eventName,
            final Guard guard, final StateAction[] actions, final ExamState target) {
        Validator.notNull("target", target);
        return add(new TransitionHandle(source, eventName, guard, actions, target));
    }

    /**
     * Adds a transition to another state taken for any of the given events.
     */
    public void addTransition(final ExamState source, final String[] eventNames,
            final Guard guard, final StateAction[] actions, final ExamState target) {
        for (final String eventName : eventNames) {
            addTransition(source, eventName, guard, actions, target);
        }
    }

    /**
     * Adds a transition that runs its actions and stays in the state.
     */
    public TransitionHandle addInternalTransition(final ExamState source, final String eventName,
            final Guard guard, final StateAction[] actions) {
        return add(new TransitionHandle(source, eventName, guard, actions, null));
    }

    /**
     * Adds a transition that stays in the state, taken for any of the given events.
     */
    public void addInternalTransition(final ExamState source, final String[] eventNames,
            final Guard guard, final StateAction[] actions) {
        for (final String eventName : eventNames) {
            addInternalTransition(source, eventName, guard, actions);
        }
    }

    private TransitionHandle add(final TransitionHandle handle) {
        Validator.notNull("source", handle.source);
        Validator.notNull("eventName", handle.eventName);
        List<TransitionHandle> list = transitions.get(handle.source);
        if (list == null) {
            list = new ArrayList<TransitionHandle>();
            transitions.put(handle.source, list);
        }
        list.add(handle);
        return handle;
    }

    /**
     * Sets the actions run before and after each event.
     */
    public void setProcessingActions(final StateAction before, final StateAction after) {
        processingActions.clear();
        addConditionalEntry(before, after);
    }

    /**
     * Adds actions run before and after each event.
     */
    public void addConditionalEntry(final StateAction before, final StateAction after) {
        processingActions.add(new StateAction[] {before, after});
    }

    /**
     * Sets the actions run for an event that no transition of the current state takes.
     */
    public void setDefaultActions(final StateAction[] actions) {
        defaultActions = actions == null ? StateAction.NONE : actions;
    }

    /**
     * Adds actions run whenever a state is entered.
     */
    public void addGlobalEntryActions(final StateAction[] actions) {
        for (final StateAction action : actions) {
            globalEntryActions.add(action);
        }
    }

    /**
     * Adds an action run whenever a state is left.
     */
    public void addGlobalExitAction(final StateAction action) {
        globalExitActions.add(action);
    }

    public void setInitialState(final ExamState state) {
        Validator.notNull("state", state);
        initialState = state;
    }

    /**
     * Enables or disables the machine; a disabled machine ignores events.
     */
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Enters the initial state.
     */
    public void start() {
        Validator.notNull("initialState", initialState);
        enter(initialState, null);
    }

    @Override
    public ExamState getCurrentState() {
        return currentState;
    }

    @Override
    public void fireEvent(final Event event) {
        processEvent(event);
    }

    @Override
    public void processEvent(final Event event) {
        Validator.notNull("event", event);
        if (!enabled || currentState == null) {
            LOG.debug("Ignored event " + event);
            return;
        }
        pending.add(event);
        if (processing) {
            return;
        }
        processing = true;
        try {
            while (!pending.isEmpty()) {
                handle(pending.removeFirst());
            }
        } finally {
            processing = false;
        }
    }

    private void handle(final Event event) {
        if (event.getOriginalState() == null) {
            event.setOriginalState(currentState.getStateName());
        }
        for (final StateAction[] pair : processingActions) {
            run(pair[0], event);
        }
        try {
            final TransitionHandle transition = find(event);
            if (transition == null) {
                LOG.debug("No transition from " + currentState + " for " + event);
                run(defaultActions, event);
            } else if (transition.target == null) {
                run(transition.actions, event);
            } else {
                for (final StateAction action : globalExitActions) {
                    run(action, event);
                }
                run(actionsOf(currentState, 2), event);
                run(transition.actions, event);
                enter(transition.target, event);
            }
        } finally {
            for (final StateAction[] pair : processingActions) {
                run(pair[1], event);
            }
        }
    }

    private TransitionHandle find(final Event event) {
        final List<TransitionHandle> list = transitions.get(currentState);
        if (list != null) {
            for (final TransitionHandle transition : list) {
                if (transition.eventName.equals(event.getName())
                    && (transition.guard == null || transition.guard.accepts(event))) {
                    return transition;
                }
            }
        }
        return null;
    }

    private void enter(final ExamState state, final Event event) {
        currentState = state;
        for (final StateAction action : globalEntryActions) {
            run(action, event);
        }
        run(actionsOf(state, 0), event);
        run(actionsOf(state, 1), event);
    }

    private StateAction[] actionsOf(final ExamState state, final int kind) {
        final StateAction[][] actions = states.get(state);
        return actions == null || actions[kind] == null ? StateAction.NONE : actions[kind];
    }

    private static void run(final StateAction[] actions, final Event event) {
        for (final StateAction action : actions) {
            run(action, event);
        }
    }

    private static void run(final StateAction action, final Event event) {
        if (action != null) {
            action.perform(event);
        }
    }
}
