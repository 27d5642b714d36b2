/*
 * Moves an exam delivery through a journal of entries, either by asking an ItemBehavior navigator
 * for each new step after begin(), or by replaying a fixed array of entries framed by begin and
 * end events after startSequence(). Navigation is done through SequencePosition objects, which
 * write this class's package-visible cursor and currentEntry fields and append to the shared
 * journal, after which loadCurrentItem swaps in the item for a SHOW_ITEM entry. The item's
 * eligibility map is pushed to the ContentMask lazily, on the first getCurrentItem call after a
 * load. Only one of begin or startSequence can succeed per instance, and most accessors throw
 * IllegalStateException until one has.
 */
package vue.exam.driver.control.sequencing;

import com.dorlera.exam.delivery.log.records.review.ReviewStartRecord;
import com.dorlera.util.Validator;

import java.util.Map;
import java.util.NoSuchElementException;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.persistence.PersistenceStore;
import vue.exam.driver.DeliveryRecorder;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.items.ItemFactory;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.providers.ItemBehavior;
import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.providers.SelectionProvider;
import vue.exam.driver.control.providers.eligibility.ContentMask;
import vue.exam.driver.control.providers.eligibility.filter.ContentFilter;
import vue.exam.driver.control.providers.sectioncontrol.SectionControl;
import vue.exam.driver.control.providers.timing.TimingProvider;

/**
 * Sequencer that steps through the delivery's items and journal entries.
 */
public final class DefaultSequencer implements Sequencer {

    /**
     * Encoded message strings.
     */
    private static final String[] MESSAGES = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode("")
    };

    /**
     * Provider tree for the delivery.
     */
    ProviderTreeNode rootProvider;

    /**
     * Provider state engine.
     */
    ItemBehavior navigator;

    /**
     * True once a sequence has been started.
     */
    private boolean started;

    /**
     * True when the sequence was started from a given list of entries.
     */
    private boolean directStart;

    /**
     * Section lock state for the current position.
     */
    private boolean sectionLocked;

    /**
     * Cursor for next/previous navigation.
     */
    SequencePosition cursor;

    /**
     * Resolved entry for the current position.
     */
    JournalEntry currentEntry;

    /**
     * Loaded item for the current entry.
     */
    private Item currentItem;

    /**
     * True once eligibility is applied to the current item.
     */
    private boolean itemLoaded;

    /**
     * Construct factory for items.
     */
    private final ItemFactory itemFactory;

    /**
     * Persistence store.
     */
    final PersistenceStore store;

    /**
     * Entry journal source.
     */
    final ItemJournalSource entries;

    /**
     * Receives the eligibility maps of loaded items.
     */
    private final ContentMask eligibility;

    /**
     * Journal-based entry builder.
     */
    final EntryBuilder entryBuilder;

    /**
     * True if available entries are passed over by next().
     */
    private final boolean revisitAllowed;

    /**
     * View of the entries.
     */
    private final ItemJournalSource entryView;

    /**
     * Delivery recorder.
     */
    private final DeliveryRecorder recorder;

    /**
     * Active review query, if any.
     */
    private ReviewQuery journal;

    /**
     * Builds the journal and its view, then validates the required collaborators before storing
     * them; every navigation field starts cleared and is filled only by begin or startSequence.
     */
    public DefaultSequencer(ContentMask eligibility, Integer deliveryId, EntryBuilder builder, ItemFactory itemFactory, PersistenceStore store, boolean revisitAllowed, DeliveryRecorder recorder) {
        this.entries = new SequencingJournal();
        // The view wraps the same journal object, so entries appended during navigation are
        // visible through getEntryView.
        this.entryView = new EntryListView(entries);
        Validator.notNull(MESSAGES[4], store);
        Validator.notNull(MESSAGES[3], eligibility);
        Validator.notNull(MESSAGES[6], deliveryId);
        Validator.notNull(MESSAGES[5], builder);
        Validator.notNull(MESSAGES[2], itemFactory);
        this.store = store;
        this.eligibility = eligibility;
        this.itemFactory = itemFactory;
        this.entryBuilder = builder;
        this.revisitAllowed = revisitAllowed;
        this.recorder = recorder;
        started = false;
        currentEntry = null;
        itemLoaded = false;
        currentItem = null;
        directStart = false;
        sectionLocked = false;
        cursor = null;
        rootProvider = null;
        navigator = null;
    }

    /**
     * XOR decoding of the encoded message strings.
     */
    private static String decode(String value) {
        // Each character is XORed with a key chosen by its position modulo 5, so the key pattern
        // repeats every five characters and applying the method twice returns the input; interning
        // makes equal results share one String instance.
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * @throws IllegalStateException when already started
     */
    @Override
    public void begin(ProviderTreeNode root, ItemBehavior behavior) {
        // Argument checks run before the started check, so a null argument is reported even on an
        // already started sequencer.
        if (root == null) {
            throw new IllegalArgumentException(MESSAGES[16]);
        }
        if (behavior == null) {
            throw new IllegalArgumentException(MESSAGES[15]);
        }
        if (started) {
            throw new IllegalStateException(MESSAGES[14]);
        }
        rootProvider = root;
        navigator = behavior;
        directStart = false;
        journal = null;
        // The start position has index -1 and fromStart set, so the first next() produces a
        // BEGIN_SEQUENCE definition for the root instead of asking the navigator.
        cursor = SequencePosition.startOf(this);
        // The flag holds true when the root's SectionControl does not disable input;
        // setItemInputEnabled ANDs it with the requested state.
        sectionLocked = !root.getProvider(SectionControl.class).isInputDisabled();
        // Set last, so a throw from any earlier step leaves the instance unstarted and callable
        // again.
        started = true;
    }

    /**
     * Replays a review: the given entries are wrapped between BEGIN_SEQUENCE and END_SEQUENCE
     * events on the query's item, so three entries give a five-entry journal. The navigator is
     * null in this mode, so navigation has to stay on journal indexes.
     */
    @Override
    public void startSequence(ReviewQuery query, final JournalEntry[] entries) {
        if (query == null) {
            throw new IllegalArgumentException(MESSAGES[13]);
        }
        if (entries == null) {
            throw new IllegalArgumentException(MESSAGES[12]);
        }
        if (started) {
            throw new IllegalStateException(MESSAGES[14]);
        }
        directStart = true;
        journal = query;
        rootProvider = query.getItem();
        navigator = null;
        this.entries.addEntry(new SequenceEvent(rootProvider, SequencerAction.BEGIN_SEQUENCE));
        for (JournalEntry entry : entries) {
            this.entries.addEntry(entry);
        }
        this.entries.addEntry(new SequenceEvent(rootProvider, SequencerAction.END_SEQUENCE));
        // The end position has index -1 with forward false; nextOf from it moves to index 0 while
        // the journal holds more than one entry, so the first next() lands on the BEGIN_SEQUENCE
        // event.
        cursor = SequencePosition.endOf(this);
        sectionLocked = !query.isEnabled();
        started = true;
        // The review start is recorded only after all state is set, so a rejected call records
        // nothing.
        recorder.record(new ReviewStartRecord());
    }

    /**
     * nextOf gives an indexed position while the cursor sits before the last journal entry; past
     * it, the position gets index -2 and a definition from the navigator's peekNext, or
     * BEGIN_SEQUENCE when the cursor came from startOf.
     */
    @Override
    public ItemDefinition next() {
        checkStarted();
        SequencePosition target = SequencePosition.nextOf(cursor);
        if (!target.hasIndex()) {
            // Available entries are resolved and passed over while the flag allows it
            SequencePosition probe = target;
            ItemDefinition def = probe.requireEntry();
            while (def.isAvailable()) {
                if (!revisitAllowed) {
                    break;
                }
                probe.resolve();
                probe = SequencePosition.nextOf(probe);
                def = probe.requireEntry();
            }
        }
        this.cursor = target;
        // Resolving either reads an indexed entry or builds and appends a new one, then the
        // previous item is stopped and the new one created; the section lock is refreshed only
        // afterwards because it reads the new current provider.
        ItemDefinition definition = this.cursor.commitAndGet();
        refreshSectionLock();
        return definition;
    }

    /**
     * @throws IllegalStateException when not started
     */
    private void checkStarted() {
        if (!started) {
            throw new IllegalStateException(MESSAGES[1]);
        }
    }

    /**
     * @throws IllegalStateException when not started
     */
    @Override
    public boolean expectsNextAssessment() {
        if (currentEntry == null) {
            throw new IllegalStateException(MESSAGES[10]);
        }
        checkStarted();
        // The attribute value is cast and unboxed, so it has to be a non-null Boolean or the call
        // throws.
        return (boolean) currentEntry.getProvider().getNode().getAttribute(AttributeKey.EXPECT_NEXT_ASSESSMENT);
    }

    /**
     * @throws IllegalStateException when not started
     */
    @Override
    public JournalEntry getCurrentEntry() {
        if (currentEntry == null) {
            throw new IllegalStateException(MESSAGES[10]);
        }
        checkStarted();
        return currentEntry;
    }

    /**
     * @throws IllegalStateException when not started
     */
    @Override
    public synchronized Item getCurrentItem() {
        checkStarted();
        // Eligibility is applied once per loaded item: loadCurrentItem resets itemLoaded, and this
        // method sets it after the first application. Both methods are synchronized so the item
        // and the flag change together.
        if (currentItem != null && !itemLoaded) {
            ContentFilter assembler = currentItem.getProvider().getProvider(ContentFilter.class);
            // The filter's source is set to the primary component's identifier before its
            // eligibility map is read.
            assembler.setSource(currentItem.getPrimaryComponent().getIdentifier());
            updateEligibility(assembler.getEligibilityMap());
            itemLoaded = true;
        }
        return currentItem;
    }

    /**
     * @throws IllegalStateException when not started
     */
    @Override
    public ProviderTreeNode getCurrentProvider() {
        checkStarted();
        if (currentEntry == null) {
            throw new IllegalStateException(MESSAGES[0]);
        }
        return currentEntry.getProvider();
    }

    /**
     * @throws IllegalStateException when not started
     */
    @Override
    public ProviderTreeNode getActiveProvider() {
        checkStarted();
        // In direct mode the query's item is returned, even before any entry is current.
        if (directStart) {
            return rootProvider;
        }
        if (currentEntry == null) {
            throw new IllegalStateException(MESSAGES[0]);
        }
        return currentEntry.getProvider();
    }

    /**
     * @throws IllegalStateException when not started
     */
    @Override
    public ItemLayout getSelection() {
        checkStarted();
        // The call to getCurrentItem here also triggers the lazy eligibility step; a non-null item
        // means loadCurrentItem saw a SHOW_ITEM entry, which it treats as an ItemJournalEntry, so
        // the cast below matches that.
        if (getJournal() == null && getCurrentItem() != null) {
            return getActiveProvider().getProvider(SelectionProvider.class).select(((ItemJournalEntry) currentEntry).getAttemptState());
        }
        return null;
    }

    /**
     * @throws IllegalStateException when not started
     */
    @Override
    public ItemJournalSource getEntryView() {
        checkStarted();
        return entryView;
    }

    /**
     * Finds the first review entry from the current entry onwards.
     */
    @Override
    public ReviewAction findReviewEntry() {
        JournalEntry[] allEntries = entries.getEntries();
        // Scans from the current entry's journal index inclusive and returns the first
        // BEGIN_TIMED_REVIEW or BEGIN_UNTIMED_REVIEW entry as a ReviewAction, or null when none
        // follows; no started check is made.
        for (int index = entries.indexOf(currentEntry); index < allEntries.length; index++) {
            JournalEntry entry = allEntries[index];
            SequencerAction action = entry.getSequencerAction();
            if (action == SequencerAction.BEGIN_TIMED_REVIEW || action == SequencerAction.BEGIN_UNTIMED_REVIEW) {
                return (ReviewAction) entry;
            }
        }
        return null;
    }

    @Override
    public DeliveryRecorder getRecorder() {
        return recorder;
    }

    @Override
    public ReviewQuery getJournal() {
        checkStarted();
        // In direct mode the query given to startSequence is returned; otherwise a query exists
        // only while the current entry is a review begin, which SequencePosition.resolve builds as
        // a ReviewAction.
        if (directStart) {
            return journal;
        }
        if (currentEntry != null && (currentEntry.getSequencerAction() == SequencerAction.BEGIN_TIMED_REVIEW || currentEntry.getSequencerAction() == SequencerAction.BEGIN_UNTIMED_REVIEW)) {
            return ((ReviewAction) currentEntry).getQuery();
        }
        return null;
    }

    @Override
    public TextBuffer findSection() {
        // Walks from the current provider up through parents until a SectionControl has a scratch
        // pad, returning null once the top is passed without one; each visited node must supply a
        // SectionControl.
        ProviderTreeNode node = getCurrentProvider();
        TextBuffer buffer = node.getProvider(SectionControl.class).getScratchPad();
        while (buffer == null) {
            node = node.getParent();
            if (node == null) {
                break;
            }
            buffer = node.getProvider(SectionControl.class).getScratchPad();
        }
        return buffer;
    }

    @Override
    public TimingProvider getTimingProvider() {
        checkStarted();
        // In direct mode this is the query item's timing provider, otherwise the current entry's.
        return getActiveProvider().getProvider(TimingProvider.class);
    }

    @Override
    public boolean hasCurrentEntry() {
        checkStarted();
        return currentEntry != null;
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public boolean isAtSectionStart() {
        checkStarted();
        return getActiveProvider().getProvider(SectionControl.class).isBreakable();
    }

    /**
     * @throws IllegalStateException when not started
     */
    @Override
    public boolean isAtSectionEnd() {
        checkStarted();
        return getActiveProvider().getProvider(SectionControl.class).isEndAssessment();
    }

    @Override
    public boolean isDirectStart() {
        return directStart;
    }

    @Override
    public void jumpTo(int targetIndex) {
        // An indexed position with forward false makes resolve take the indexed branch, so the
        // journal entry at targetIndex becomes current and the cursor, and its item is loaded; no
        // started check is made.
        JournalEntry entry = entryView.getEntry(targetIndex);
        ItemDefinition def = new ItemDefinition(entry.getProvider(), entry.getSequencerAction());
        cursor = new SequencePosition(def, targetIndex, false, this);
        cursor.commitAndGet();
    }

    /**
     * @throws IllegalStateException when not started
     */
    @Override
    public ItemDefinition peekPrevious() {
        checkStarted();
        SequencePosition nextPosition = SequencePosition.nextOf(cursor);
        return nextPosition.requireEntry();
    }

    /**
     * @throws IllegalStateException when not started
     */
    @Override
    public ItemDefinition peekNext() {
        checkStarted();
        SequencePosition priorPosition = SequencePosition.previousOf(cursor);
        return priorPosition.requireEntry();
    }

    @Override
    public void releaseItem() {
        // The item is stopped but the reference is kept, so getCurrentItem still returns it until
        // the next load.
        if (currentItem != null) {
            currentItem.stop();
        }
    }

    /**
     * @throws IllegalStateException when not started
     */
    @Override
    public ItemDefinition moveToLast() {
        checkStarted();
        if (cursor.hasIndex() && cursor.requireIndex() == -1) {
            throw new NoSuchElementException(MESSAGES[8]);
        }
        // previousOf throws NoSuchElementException for any index of 0 or below, which covers both
        // unindexed markers; from index 3, for example, entry 2 is committed and loaded.
        SequencePosition position = SequencePosition.previousOf(this.cursor);
        return position.commitAndGet();
    }

    @Override
    public void setItemInputEnabled(boolean enabled) {
        if (currentItem != null) {
            // Input is enabled only when requested and when sectionLocked is true, which it is
            // when the section does not disable input or, in direct mode, when the query is
            // enabled.
            currentItem.setEnabled(enabled && sectionLocked);
        }
    }

    /**
     * @throws IllegalStateException when the item for a SHOW_ITEM entry cannot be created
     */
    synchronized void loadCurrentItem() {
        // The old item is stopped and cleared before the new entry is examined, so a non-item
        // entry leaves currentItem null; currentEntry must already be set by resolve.
        if (currentItem != null) {
            currentItem.stop();
            currentItem = null;
            itemLoaded = false;
        }
        if (currentEntry.getSequencerAction() == SequencerAction.SHOW_ITEM) {
            try {
                // Any factory failure is wrapped in IllegalStateException with the cause kept, and
                // currentItem stays null.
                currentItem = itemFactory.create((ItemJournalEntry) currentEntry);
                itemLoaded = false;
            } catch (Exception e) {
                throw new IllegalStateException(MESSAGES[7], e);
            }
        }
    }

    /**
     * Refresh section lock status from the current provider.
     *
     * @throws IllegalStateException when not started
     */
    private void refreshSectionLock() {
        // In direct mode the value taken from query.isEnabled is kept; otherwise it is recomputed
        // from the current provider, which throws when no entry is current.
        if (!directStart) {
            sectionLocked = !getCurrentProvider().getProvider(SectionControl.class).isInputDisabled();
        }
    }

    /**
     * @throws RuntimeException when the eligibility map cannot be applied
     */
    private void updateEligibility(Map<String, String> eligibilityMap) {
        try {
            // Failures are rethrown as an unchecked exception with the cause kept, so
            // getCurrentItem leaves itemLoaded false and retries on the next call.
            eligibility.apply(eligibilityMap);
        } catch (Exception e) {
            throw new RuntimeException(MESSAGES[9], e);
        }
    }

    /**
     * Joins non-null, non-empty default texts with the MESSAGES[11] separator between them; texts
     * "A", "" and "B" give "A", separator, "B". A null array, or one with no usable text, returns
     * null rather than an empty string.
     */
    public static String joinResponses(ResponseModel[] values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (ResponseModel model : values) {
                String value = model.getDefaultText();
                if (value != null && !value.isEmpty()) {
                    if (sb.length() > 0) {
                        sb.append(MESSAGES[11]);
                    }
                    sb.append(value);
                }
            }
        }
        if (sb.length() == 0) {
            return null;
        }
        return sb.toString();
    }

    @Override
    public String getCurrentLabel() {
        String label = null;
        // Only the journal field is read, which startSequence sets and begin clears; an empty
        // label is reported as null.
        if (journal != null && journal.getReviewType() != null) {
            label = journal.getReviewType().getLabel();
            if (label.isEmpty()) {
                label = null;
            }
        }
        return label;
    }

}
