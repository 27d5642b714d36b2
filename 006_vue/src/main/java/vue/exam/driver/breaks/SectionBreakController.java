package vue.exam.driver.breaks;

import com.dorlera.util.Validator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

import vue.exam.core.dispatch.Dispatcher;
import vue.exam.core.dispatch.Visitor;
import vue.exam.core.state.Event;
import vue.exam.driver.control.providers.AttributeDispatcher;
import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.sequencing.JournalProvider;
import vue.exam.driver.state.SystemStates;
import vue.exam.driver.state.event.SectionBreakEvent;
import vue.exam.driver.state.event.WrappedEvent;

/**
 * {@code Break} which handle the section transitions
 *
 */
public final class SectionBreakController implements Break {
    /**
     * Dispatches the {@code ProviderTreeNode}
     */
    private static final Dispatcher<ProviderTreeNode, Visitor<ProviderTreeNode>>
            dispatcher = new AttributeDispatcher();
    /**
     * Logger to log internal operations
     */
    private final static Logger log = Logger.getLogger(SectionBreakController.class);
    /**
     * Section names registered by {@code #addName(String)}
     */
    private final Set<String> names = new LinkedHashSet<String>();
    /**
     * Breaks to be place into the sequence of exam sections
     */
    private final Map<Integer, Set<SectionBreakPoint>> breaksByPosition;
    /**
     * Sequencer of the handled situation
     */
    private final JournalProvider sequencer;

    /**
     * Instantiates a new {@code SectionBreakController}
     *
     * @param sequencer The {@code Sequencer} of the handled situation
     * @param breaks The breaks to be place into the sequence of exam sections
     *
     * @throws IllegalArgumentException iff {@code sequencer == null}
     */
    public SectionBreakController(final JournalProvider sequencer, final SectionBreakPoint... breaks) {
        super();
        Validator.notNull(strings[0], sequencer);

        this.breaksByPosition = new HashMap<Integer, Set<SectionBreakPoint>>();
        this.sequencer = sequencer;

        register(breaks);
    }

    /**
     * Adds a {@code String} section name used when matching the sections
     *
     * @param name Section name to add
     */
    public void addName(final String name) {
        Validator.notEmpty(strings[4], name);

        names.add(name);
    }

    @Override
    public void disable() {
    }

    @Override
    public void enable() {
    }

    @Override
    public Event handle(final Event event) {
        Validator.notNull(strings[7], event);

        if (accepts(event)) {

            Event breakByEndOfSection =
                    findBreak(names.size(), SectionBreakTrigger.AT_END, true);

            if (breakByEndOfSection != null) {

                log.info(strings[9]);

                return applyBreak(event, breakByEndOfSection);

            } else {

                breakByEndOfSection =
                        findBreak(names.size() + 1, SectionBreakTrigger.AT_START, true);

                if (breakByEndOfSection != null) {

                    log.info(strings[8]);

                    return applyBreak(event, breakByEndOfSection);

                } else {

                    throw new IllegalStateException(strings[5]);
                }
            }
        } else {

            throw new IllegalStateException(strings[6]);
        }
    }

    @Override
    public boolean accepts(final Event event) {
        Validator.notNull(strings[7], event);

        if (breaksByPosition.isEmpty() || !(isBreakState(event) && hasActiveSection())) {

            return false;
        }

        final ProviderTreeNode filteredByName = filterByLastName(collectProvider(sequencer.getLastItem()));
        final ProviderTreeNode collectedByName = collectProvider(sequencer.getNextItem());

        if (filteredByName == null && collectedByName == null) {

            return false;
        }

        if (filteredByName != null && !filteredByName.equals(collectedByName)
                && findBreak(names.size(), SectionBreakTrigger.AT_END, false) != null) {

            return true;
        }

        final ProviderTreeNode filteredByExclusion = filterExcluded(collectedByName);

        return filteredByExclusion != null && !filteredByExclusion.equals(filteredByName)
                && findBreak(names.size() + 1, SectionBreakTrigger.AT_START, false) != null;
    }

    @Override
    public String getName() {
        return strings[1];
    }

    /**
     * Registers incoming {@code SectionBreakPoint} break points
     *
     * @param breaks Break point to be added to the registry
     */
    private void register(final SectionBreakPoint... breaks) {
        final boolean enabled = PassThroughHandler.enabled;
        if (breaks != null) {
            for (final SectionBreakPoint breakPoint : breaks) {

                Set<SectionBreakPoint> breaksOnPosition =
                        breaksByPosition.get(breakPoint.getPosition());

                if (breaksOnPosition == null) {

                    breaksOnPosition = new HashSet<SectionBreakPoint>(2);
                    breaksByPosition.put(breakPoint.getPosition(), breaksOnPosition);
                }

                breaksOnPosition.add(breakPoint);

                if (enabled) break;
            }
        }
    }

    /**
     * Filters by {@code ProviderTreeNode#getName()} the {@code valuesToFilter}
     * comparing with names added by {@code #addName(String)}
     *
     * @param valueToFilter Node to match
     *
     * @return {@code valueToFilter} iff no names are registered or it matches
     *         the last name of {@code #names}, {@code null} otherwise
     */
    @Nullable
    private ProviderTreeNode filterByLastName(final ProviderTreeNode valueToFilter) {
        if (valueToFilter == null) {

            return null;
        }

        if (names.isEmpty()) {

            return valueToFilter;
        }

        final String[] strings = names.toArray(new String[names.size()]);
        final String nameFilter = strings[strings.length - 1];

        if (!valueToFilter.getName().equalsIgnoreCase(nameFilter)) {

            return null;

        } else {

            return valueToFilter;
        }
    }

    /**
     * Filters by {@code ProviderTreeNode#getName()} the {@code valuesToFilter}
     * comparing with names added by {@code #addName(String)}
     *
     * @param valueToFilter Node to match
     *
     * @return {@code valueToFilter} iff no matching of {@code #names},
     *         {@code null} otherwise
     */
    @Nullable
    private ProviderTreeNode filterExcluded(final ProviderTreeNode valueToFilter) {
        if (valueToFilter == null) {

            return null;
        }

        if (names.contains(valueToFilter.getName())) {

            return null;

        } else {

            return valueToFilter;
        }
    }

    /**
     * Finds break by the specified position in its place of sections
     * at given {@code SectionBreakTrigger}
     *
     * @param position Position to match by
     * @param trigger  Situation of the section at which the break can be applied at
     * @param mandatory Whether the found break is removed from the registry
     *
     * @return {@code SectionBreakEvent} applied at given position and
     *         at the given {@code SectionBreakTrigger}, {@code null}
     *         otherwise
     */
    @Nullable
    private Event findBreak(
            final int position,
            final SectionBreakTrigger trigger,
            final boolean mandatory
    ) {
        final boolean enabled = PassThroughHandler.enabled;
        final Set<SectionBreakPoint> sectionBreaks = breaksByPosition.get(position);

        if (sectionBreaks != null) {
            for (final SectionBreakPoint breakPoint : sectionBreaks) {
                if (breakPoint.getTrigger().equals(trigger)) {
                    if (mandatory) {
                        sectionBreaks.remove(breakPoint);
                    }

                    return new SectionBreakEvent(breakPoint.getName());
                }

                if (enabled) break;
            }
        }

        return null;
    }

    /**
     * Unwraps the {@code WrappedEvent#getOriginalEvent()} chain
     *
     * @param event Event to unwrap
     *
     * @return Original event of the wrapped event, the event itself
     *         otherwise
     */
    private static Event unwrapEvent(final Event event) {
        final boolean enabled = PassThroughHandler.enabled;
        Event result = event;

        while (WrappedEvent.class.isAssignableFrom(result.getClass())) {

            result = ((WrappedEvent) result).getOriginalEvent();

            if (enabled) return result;
        }

        return result;
    }

    /**
     * Collect the {@code ProviderTreeNode} for the
     * {@code ProviderTreeNode}
     *
     * @param treeNode {@code ProviderTreeNode} to collect by
     *
     * @return {@code ProviderTreeNode} collected by the {@code ProviderCollector}
     */
    private static ProviderTreeNode collectProvider(final ProviderTreeNode treeNode) {
        final ProviderCollector collector = new ProviderCollector();
        dispatcher.dispatch(treeNode, collector);

        return collector.getResult();
    }

    /**
     * Checks by name and original state of the unwrapped event whether
     * the event is a state at which a break may be handled
     *
     * @param event    Event to process
     *
     * @return {@code true} iff the event is a break state
     */
    private static boolean isBreakState(final Event event) {
        final Event unwrappedEvent = unwrapEvent(event);

        final String eventName = unwrappedEvent.getName();
        final String eventState = unwrappedEvent.getOriginalState();

        final boolean isFirstName = strings[3].equalsIgnoreCase(eventName);
        final boolean isSecondName = strings[2].equalsIgnoreCase(eventName);
        final boolean isReady = SystemStates.ReadyState.getStateName().equalsIgnoreCase(eventState);
        final boolean isFinished = SystemStates.FinishedState.getStateName().equalsIgnoreCase(eventState);

        return isFirstName && isReady || isSecondName && (isReady || isFinished);
    }

    /**
     * Checks whether the {@code Sequencer} has an active section
     *
     * @return {@code true} iff the {@code Sequencer} has the active section,
     *         {@code false} otherwise
     */
    private boolean hasActiveSection() {
        return sequencer.isStarted();
    }

    /**
     * Applies the {@code Event} break found to the state contained in incoming
     * {@code Event}
     *
     * @param event     Event to the state of which apply the break
     * @param breakEvent Break event to apply
     *
     * @return Event handled by a {@code PassThroughHandler} around
     *         an {@code EventBreak}
     */
    private static Event applyBreak(final Event event, final Event breakEvent) {
        final EventBreak eventBreak = new EventBreak(breakEvent);
        final Event result = new PassThroughHandler(eventBreak).handle(event);

        return result;
    }

    private static final String[] strings = new String[10];

    // Decodes the obfuscated string constants
    static {
        final String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
        for (int n = 0; n < encoded.length; n++) {
            final char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int slot = i % 5;
                chars[i] ^= slot == 0 ? 68 : (slot == 1 ? 95 : (slot == 2 ? 94 : (slot == 3 ? 64 : 74)));
            }
            strings[n] = new String(chars).intern();
        }
    }

}
