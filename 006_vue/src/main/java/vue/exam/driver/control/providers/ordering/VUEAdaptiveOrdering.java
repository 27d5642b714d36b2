/*
 * Chooses the next item in an adaptive section. orderChildren must run first: it reads the order
 * parameters, builds the stopping rule, filters the eligible nodes, maps each ItemState to a
 * comparator node and sets up the balancing Strategy. On each fetchNext the ordering waits until
 * every journal entry is complete, stops on an exhausted or locked rule, and reuses the previous
 * event when the correctness of selectable entries is unchanged. Otherwise it re-evaluates the
 * filter, takes the strategy's candidates, keeps the top-scoring tie group, sorts it with the
 * comparator for the current answer state and picks randomly among the first few. onAdvance feeds
 * each event back to the strategy.
 */
package vue.exam.driver.control.providers.ordering;

import com.dorlera.core.log.LogAdapter;
import com.dorlera.exam.core.factory.SecondaryBeanFactory;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Random;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.ItemState;
import vue.exam.driver.control.providers.ProviderSource;
import vue.exam.driver.control.providers.eligibility.filter.EligibilityCandidate;
import vue.exam.driver.control.sequencing.EntryView;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.control.sequencing.Sequencer;

/**
 * Adaptive ordering that ranks the available items with a comparator chosen by the state of the
 * answered items, with content balancing added on top of the eligibility filter.
 */
public final class VUEAdaptiveOrdering
                extends BaseOrdering {
    // encoded message texts
    private static final String[] STRINGS = decode(new String[] {
                    "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" });

    private static final Category logger = Logger.getLogger(VUEAdaptiveOrdering.class);

    /**
     * Zero-length arrays passed to toArray only to fix the result type; they are shared and never
     * written.
     */
    private static final OrderingEntry[] emptyEntries = new OrderingEntry[0];
    private static final ItemJournalEntry[] noJournalEntries = new ItemJournalEntry[0];

    // randomized selection from pool
    private final Random random;
    /**
     * Upper bound on how many entries at the head of the sorted tie pool the random pick may
     * choose from; set from the RANDOMIZATION attribute.
     */
    private int randomPoolSize;

    // monitors item hits and actual item selection
    private final Sequencer sequencer;
    /**
     * Counts events passed to onAdvance; isSelectionDone uses it only when the journal has no
     * entries.
     */
    private int selectionCount;
    /**
     * Built in orderChildren from the stopping rule node; fetchNext returns a skip once it is
     * exhausted or locked.
     */
    private PoolAccessTag stoppingRule;
    // complex balancer on top of 'simple' filter
    private final SecondaryBeanFactory balancerFactory;
    /**
     * Balancer chosen in orderChildren; it supplies candidates and records each advance, so it
     * must be set before fetchNext or onAdvance run.
     */
    private Strategy strategy;

    // comparators by item state
    private final SecondaryBeanFactory comparatorFactory;
    /**
     * Ranks candidates by eligibility and score so that the highest-scoring group comes first for
     * selectEntry.
     */
    private static final Comparator<OrderingEntry> orderComparator = new OrderingComparator();
    /**
     * Holds one comparator configuration node per ItemState, filled by orderChildren and read by
     * createComparator.
     */
    private final Map<ItemState, ContentNode> comparatorsByState = new HashMap<ItemState, ContentNode>(4);
    // eligibility
    private final ProviderSource evaluatorFactory;
    /**
     * Copy of the filter's output for the section; fetchNext refuses to run when it is empty and
     * re-evaluates it in place each round.
     */
    private List<EligibilityCandidate> eligibleEntries;
    // heuristics
    private boolean[] lastEligibility;
    /**
     * Section name used in error messages; an empty string when the node has no name.
     */
    private String orderingName;

    /**
     * Creates an adaptive ordering associated with the supplied services.
     * 
     * @param random the random used for randomized item selection
     * @param sequencer the tracker monitoring item selection
     * @param balancerFactory provider of the balancer service used to balance content
     * @param comparatorFactory provider of the comparator used to rate the candidates based on item selection state
     * @param evaluatorFactory provider of the scoring service used to evaluate eligibility lists
     */
    public VUEAdaptiveOrdering(Random random, Sequencer sequencer, SecondaryBeanFactory balancerFactory,
                               SecondaryBeanFactory comparatorFactory, ProviderSource evaluatorFactory) {
        super();
        // Each service is required; a null argument fails here instead of at first use.
        Validator.notNull(STRINGS[16], random);
        Validator.notNull(STRINGS[14], sequencer);
        Validator.notNull(STRINGS[13], balancerFactory);
        Validator.notNull(STRINGS[15], comparatorFactory);
        Validator.notNull(STRINGS[12], evaluatorFactory);
        this.random = random;
        this.sequencer = sequencer;
        this.balancerFactory = balancerFactory;
        this.comparatorFactory = comparatorFactory;
        this.evaluatorFactory = evaluatorFactory;
    }

    /**
     * Decodes the message texts in place.
     */
    private static String[] decode(String[] texts) {
        // XORs every character with a mask picked by its position mod 5, replaces each array slot
        // with the interned result and returns the same array.
        for (int n = 0; n < texts.length; n++) {
            final char[] chars = texts[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int mask;
                switch (i % 5) {
                    case 0:
                        mask = 16;
                        break;
                    case 1:
                        mask = 72;
                        break;
                    case 2:
                        mask = 34;
                        break;
                    case 3:
                        mask = 102;
                        break;
                    default:
                        mask = 99;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            texts[n] = new String(chars).intern();
        }
        return texts;
    }

    /**
     * Appends name, attempts, correct and incorrect counts for each entry, with a separator
     * between entries but none after the last.
     */
    private static void appendEntries(OrderingEntry[] entries, StringBuffer buffer) {
        final int max = entries.length;
        final int last = entries.length - 1;
        for (int i = 0; i < max; i++) {
            final OrderingEntry entry = entries[i];
            final EntryView view = entry.getView();
            buffer.append(entry.getCandidate().getNode().getContentName());
            buffer.append(STRINGS[5]).append(view.getAttempts());
            buffer.append(STRINGS[3]).append(view.getCorrect());
            buffer.append(STRINGS[4]).append(view.getIncorrect());
            if (i < last) {
                buffer.append(STRINGS[6]);
            }

        }
    }

    /**
     * Looks only at completed entries: the first one sets ALL_CORRECT or ALL_INCORRECT, and the
     * first later result that disagrees sets MIXED and stops. Example: correct, incomplete,
     * correct, incorrect gives ALL_CORRECT, then MIXED. With no completed entries the state stays
     * INITIAL.
     */
    private static ItemState classifyState(ItemJournalEntry[] entries) {
        Validator.notNull(STRINGS[2], entries);
        ItemState state = ItemState.INITIAL;
        for (ItemJournalEntry entry : entries) {
            if (!entry.isComplete()) {
                continue;
            }
            final boolean correct = entry.isCorrect();
            if (ItemState.INITIAL == state) {
                state = correct ? ItemState.ALL_CORRECT : ItemState.ALL_INCORRECT;
                continue;
            }
            if (!correct && ItemState.ALL_CORRECT == state || correct && ItemState.ALL_INCORRECT == state) {
                state = ItemState.MIXED;
                break;
            }
        }
        return state;
    }

    /**
     * Items the sequencer's journal holds for this ordering's context.
     */
    private ItemJournalEntry[] getJournalEntries() {
        return sequencer.getEntryView().getItems(getContext());
    }

    /**
     * Builds a fresh comparator on each call: the answer state picks the node, its COMPARATOR_NAME
     * picks the bean, and the node configures it.
     */
    private Comparator<OrderingEntry> createComparator() {
        final ItemState state = classifyState(getSelectableEntries());
        final ContentNode node = comparatorsByState.get(state);
        final String name = (String) node.getAttribute(AttributeKey.COMPARATOR_NAME);
        logger.debug(STRINGS[1] + state + STRINGS[0] + name + ';');
        final EntryComparator comparator = (EntryComparator) comparatorFactory.create(name);
        comparator.configure(getContext(), node);
        return comparator;
    }

    /**
     * Snapshot of isCorrect for each selectable entry, in journal order; fetchNext compares
     * successive snapshots to detect change.
     */
    private boolean[] checkStarted() {
        final ItemJournalEntry[] entries = getSelectableEntries();
        final boolean[] eligibleState = new boolean[entries.length];
        for (int i = 0, max = entries.length; i < max; i++) {
            eligibleState[i] = entries[i].isCorrect();
        }
        return eligibleState;
    }

    /**
     * Keeps only entries whose isSelectable is true, preserving journal order.
     */
    private ItemJournalEntry[] getSelectableEntries() {
        final ItemJournalEntry[] entries = getJournalEntries();
        final List<ItemJournalEntry> list = new LinkedList<ItemJournalEntry>();
        for (ItemJournalEntry entry : entries) {
            if (entry.isSelectable()) {
                list.add(entry);
            }
        }
        return list.toArray(noJournalEntries);
    }

    @Override
    public String getOrderingType() {
        return STRINGS[20];
    }

    /**
     * False before the sequencer starts. With an empty journal, selection is done only if nothing
     * has been advanced yet; otherwise every journal entry must be complete.
     */
    private boolean isSelectionDone() {
        if (!sequencer.isStarted()) {
            return false;
        }
        final ItemJournalEntry[] entries = getJournalEntries();
        if (entries.length == 0) {
            return selectionCount == 0;
        }
        for (ItemJournalEntry entry : entries) {
            final boolean complete = entry.isComplete();
            if (!complete) {
                return false;
            }
        }
        return true;
    }

    /**
     * Lets the balancer account for the event before the count moves on.
     */
    @Override
    protected void onAdvance(CompletionEvent event) {
        strategy.record(event);
        selectionCount++;
    }

    @Override
    protected CompletionEvent fetchNext(CompletionEvent previous) {
        // A section whose filter left nothing eligible cannot produce items.
        if (eligibleEntries.isEmpty()) {
            throw new NoSuchElementException(STRINGS[7] + orderingName + STRINGS[9]);
        }
        // Clearing the snapshot forces a full re-selection once pending items complete.
        if (!isSelectionDone()) {
            lastEligibility = null;
            return CompletionEvent.none();
        }
        if (stoppingRule.isExhausted() || stoppingRule.isLocked()) {
            return CompletionEvent.skip();
        }
        final boolean[] started = checkStarted();
        // When the correctness snapshot matches the one from the last selection, the previous
        // event is returned unchanged, skipping filter and strategy work.
        if (previous != null && lastEligibility != null && Arrays.equals(lastEligibility, started)) {
            return previous;
        }
        lastEligibility = started;
        // Eligibility is refreshed before the strategy is asked, so candidates reflect the latest
        // answers.
        getFilter().reevaluate(eligibleEntries);

        final List<OrderingEntry> candidates = strategy.getCandidates();
        if (candidates.isEmpty()) {
            throw new IllegalStateException(STRINGS[8]);
        }
        // A single candidate is returned directly, bypassing sorting and the random pick.
        if (candidates.size() == 1) {
            return CompletionEvent.select(candidates.get(0).getCandidate().getNode());
        }
        final CompletionEvent event = CompletionEvent.select(selectEntry(candidates).getCandidate().getNode());

        return event;
    }

    @Override
    protected void orderChildren(ContentNode node, List<ContentNode> eligibleNodes) {
        // Both the node and a non-empty node list are required.
        Validator.notNull(STRINGS[10], node);
        Validator.notEmpty(STRINGS[11], eligibleNodes);

        final ContentNode selectionNode = (ContentNode) node.getAttribute(AttributeKey.SELECTION);
        final ContentNode orderNode = (ContentNode) selectionNode.getAttribute(AttributeKey.ORDER_PARAMETERS);
        final ContentNode stoppingRuleNode = (ContentNode) orderNode.getAttribute(AttributeKey.STOPPING_RULE);
        // Every later step depends on attributes read here: SELECTION leads to ORDER_PARAMETERS,
        // which holds the stopping rule, randomization, comparators and balancer.
        orderingName = node.getName() == null ? "" : node.getName();
        int randomTop = ((Integer) orderNode.getAttribute(AttributeKey.RANDOMIZATION)).intValue();
        this.randomPoolSize = randomTop;
        this.stoppingRule = new PoolAccessTag(getContext(), stoppingRuleNode, evaluatorFactory);

        // Filter output is copied so later re-evaluation works on this ordering's own list.
        this.eligibleEntries = new ArrayList<EligibilityCandidate>(getFilter().apply(eligibleNodes));
        if (eligibleEntries.isEmpty()) {
            throw new IllegalStateException(STRINGS[7] + orderingName + STRINGS[9]);
        }
        // All four states are mapped, so classifyState's result always has an entry key.
        final ContentNode comparatorNode = (ContentNode) orderNode.getAttribute(AttributeKey.INITIAL_COMPARATOR);
        comparatorsByState.put(ItemState.INITIAL, comparatorNode);
        final ContentNode comparatorNode2 = (ContentNode) orderNode.getAttribute(AttributeKey.ALL_CORRECT_COMPARATOR);
        comparatorsByState.put(ItemState.ALL_CORRECT, comparatorNode2);
        final ContentNode comparatorNode3 = (ContentNode) orderNode
                        .getAttribute(AttributeKey.ALL_INCORRECT_COMPARATOR);
        comparatorsByState.put(ItemState.ALL_INCORRECT, comparatorNode3);
        final ContentNode comparatorNode4 = (ContentNode) orderNode.getAttribute(AttributeKey.MIXED_COMPARATOR);
        comparatorsByState.put(ItemState.MIXED, comparatorNode4);

        final ContentNode balancerNode = (ContentNode) orderNode.getAttribute(AttributeKey.CONTENT_BALANCER);

        // Without a CONTENT_BALANCER node, a percentage balancer is created by type name and given
        // the content areas and GDT value from the order parameters.
        if (balancerNode == null) {
            final ColorSettings plainBalancer = (ColorSettings) balancerFactory
                            .create(NodeType.PERCENTAGE_CONTENT_BALANCER.toString());
            final ContentNode[] areasNode = (ContentNode[]) orderNode
                            .getAttribute(AttributeKey.CONTENT_AREAS);
            final int gdt = ((Integer) orderNode.getAttribute(AttributeKey.GDT)).intValue();
            plainBalancer.initialize(getContext(), areasNode, gdt, this.eligibleEntries);
            this.strategy = plainBalancer;
            return;
        }

        // With a balancer node, the factory builds the strategy from that node and initializes it
        // with the same eligible list.
        final Strategy balancer = (Strategy) balancerFactory.create(balancerNode);
        this.strategy = balancer;
        balancer.initialize(getContext(), balancerNode, eligibleEntries);
    }

    /**
     * Candidates are sorted in place, so the caller's list is reordered.
     */
    private OrderingEntry selectEntry(List<OrderingEntry> candidates) {
        Validator.notNull(STRINGS[19], candidates);
        Collections.sort(candidates, orderComparator);
        // If even the first sorted candidate is ineligible, no candidate is selectable.
        if (!candidates.get(0).getCandidate().getEligibility().isEligible()) {
            throw new NoSuchElementException(
                            STRINGS[7] + orderingName + STRINGS[9]);
        }
        // Counts the leading run of candidates sharing the first score; scores 7, 7, 7, 4 give a
        // pool of three.
        final int top = candidates.get(0).getCandidate().getScore();
        int index = 0;
        for (OrderingEntry entry : candidates) {
            if (entry.getCandidate().getScore() != top) {
                break;
            }
            index++;
        }
        // subList is a view, so sorting the pool reorders that prefix of candidates.
        final List<OrderingEntry> pool = candidates.subList(0, index);
        final Comparator<OrderingEntry> comparator = createComparator();
        Collections.sort(pool, comparator);
        // Example: randomization 3 with a pool of five picks index 0 to 2; with a pool of two, 0
        // or 1.
        final int max = Math.min(randomPoolSize, pool.size());
        final int selectedIx = random.nextInt(max);

        // The debug message lists the comparator, chosen index and every pool entry, built only
        // when debug logging is on.
        if (LogAdapter.isDebugEnabled()) {
            final StringBuffer buffer = new StringBuffer(STRINGS[17] + comparator +
                                                         STRINGS[18] + selectedIx + ';');
            appendEntries(pool.toArray(emptyEntries), buffer);
            logger.debug(buffer.toString());
        }

        return pool.get(selectedIx);
    }

}
