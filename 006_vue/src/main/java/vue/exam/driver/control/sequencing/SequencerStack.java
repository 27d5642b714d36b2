/*
 * Keeps a stack of sequencers and forwards exam-navigation calls to whichever one was pushed last.
 * The LinkedList head is the top of the stack, and `current` always points at it. Each
 * pushSequencer builds a DefaultSequencer from the dependencies captured at construction and makes
 * it current. popSequencer releases the top sequencer's item and falls back to the one below.
 * pushSequencer must run before almost every other method, because ensureStarted throws
 * IllegalStateException while `current` is null. getActiveAction is the one call that looks past
 * the top, scanning the whole stack.
 */
package vue.exam.driver.control.sequencing;

import java.util.LinkedList;

import vue.exam.core.persistence.ResponsePersistence;
import vue.exam.driver.ClipboardPolicy;
import vue.exam.driver.DeliveryRecorder;
import vue.exam.driver.control.items.Item;
import vue.exam.driver.control.items.ItemFactory;
import vue.exam.driver.control.providers.ItemBehavior;
import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.providers.eligibility.ContentMask;
import vue.exam.driver.control.providers.timing.TimingProvider;
import vue.exam.driver.info.ExamInformation;

/**
 * Stack of {@link Sequencer}s. Calls are delegated to the most recently pushed sequencer.
 */
public final class SequencerStack implements JournalProvider {

    private final ContentMask eligibilityProvider;
    private final ExamInformation infoSource;
    private final ItemFactory itemFactory;
    private final ResponsePersistence server;
    private final EntryBuilder sequencingConfig;
    /**
     * The first element is the top: pushes use addFirst, pops use removeFirst, and a for-each
     * visits sequencers from newest to oldest.
     */
    private final LinkedList<Sequencer> sequencers = new LinkedList<>();
    private final boolean customMode;
    private final DeliveryRecorder session;
    /**
     * Null until the first push. After that it is always the same object as sequencers.getFirst().
     */
    private Sequencer current = null;

    /**
     * Exception messages: index 1 when no sequencer has been pushed, 2 when popping the last one,
     * and 0 when getActiveAction finds nothing.
     */
    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode("")
    };

    public SequencerStack(final ContentMask provider, final ExamInformation provder, final ItemFactory mgr, final EntryBuilder config, final ResponsePersistence persister,
                          final ClipboardPolicy policy, final DeliveryRecorder ctx) {
        eligibilityProvider = provider;
        infoSource = provder;
        server = persister;
        sequencingConfig = config;
        itemFactory = mgr;
        session = ctx;
        // Custom mode is on for every policy except SYSTEM, including a null policy, because
        // SYSTEM.equals(null) is false.
        customMode = !ClipboardPolicy.SYSTEM.equals(policy);
    }

    /**
     * Decodes an XOR-obfuscated string literal.
     */
    private static String decode(final String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] ^= keyFor(index);
        }
        return new String(chars).intern();
    }

    /**
     * The key cycles through five values by position, so characters 0 and 5 share a key, and
     * character 7 uses case 2.
     */
    private static int keyFor(final int index) {
        switch (index % 5) {
            case 0:
                return 119;
            case 1:
                return 55;
            case 2:
                return 18;
            case 3:
                return 54;
            default:
                return 117;
        }
    }


    @Override
    public DeliveryRecorder getContext() {
        return session;
    }

    @Override
    public String getLabel() {
        ensureStarted();
        return current.getCurrentLabel();
    }


    @Override
    public TextBuffer getPosition() {
        ensureStarted();
        return current.findSection();
    }

    @Override
    public TimingProvider getTimingProvider() {
        ensureStarted();
        return current.getTimingProvider();
    }

    @Override
    public ItemDefinition getCursor() {
        ensureStarted();
        return current.next();
    }

    @Override
    public boolean isComplete() {
        ensureStarted();
        return current.hasCurrentEntry();
    }

    @Override
    public boolean isStarted() {
        // This check is null-safe, so it can be called before any push, unlike the methods guarded
        // by ensureStarted.
        return current != null && current.isStarted();
    }

    @Override
    public boolean isEmpty() {
        // Reports only whether anything was pushed, not whether the top sequencer has started.
        return sequencers.isEmpty();
    }

    @Override
    public boolean isFinished() {
        ensureStarted();
        return current.isAtSectionStart();
    }

    @Override
    public boolean isAnswered() {
        ensureStarted();
        return current.isAtSectionEnd();
    }

    @Override
    public boolean isAtEnd() {
        // There is no ensureStarted guard here, so the caller must have pushed at least one
        // sequencer first.
        return current.isDirectStart();
    }

    @Override
    public boolean isPaused() {
        ensureStarted();
        return current.expectsNextAssessment();
    }

    @Override
    public void setItemInputEnabled(final boolean showAndEnable) {
        ensureStarted();
        current.setItemInputEnabled(showAndEnable);
    }

    @Override
    public JournalEntry getOutcome() {
        ensureStarted();
        return current.getCurrentEntry();
    }

    @Override
    public void setIndex(final int index) {
        ensureStarted();
        current.jumpTo(index);
    }

    @Override
    public ReviewAction getTimer() {
        ensureStarted();
        return current.findReviewEntry();
    }

    @Override
    public ItemDefinition getSnapshot() {
        ensureStarted();
        return current.peekPrevious();
    }

    @Override
    public ItemDefinition getPrevious() {
        ensureStarted();
        return current.peekNext();
    }

    @Override
    public void pushSequencer() {
        // The registration ID and clock are read fresh on every push, so each sequencer gets the
        // values current at that moment.
        current = new DefaultSequencer(eligibilityProvider,
                infoSource.getRegistrationID(), sequencingConfig, itemFactory, server.getClock(), customMode, session);
        sequencers.addFirst(current);
    }

    @Override
    public void popSequencer() {
        // With no sequencer, popping throws the same message ensureStarted uses. The bottom
        // sequencer can never be popped, so `current` stays non-null once set.
        if (current == null) {
            throw new IllegalStateException(STRINGS[1]);
        } else if (sequencers.size() == 1) {
            throw new IllegalStateException(STRINGS[2]);
        }

        // The top sequencer's item is released before it is discarded. For example, with stack [B,
        // A], popping releases B's item and leaves [A] with A as current.
        current.releaseItem();
        sequencers.removeFirst();
        current = sequencers.getFirst();
    }

    @Override
    public boolean hasPrevious() {
        // True exactly when popSequencer would succeed without throwing.
        return sequencers.size() > 1;
    }


    @Override
    public Item getCurrentItem() {
        ensureStarted();
        return current.getCurrentItem();
    }

    @Override
    public ProviderTreeNode getLastItem() {
        ensureStarted();
        return current.getCurrentProvider();
    }

    @Override
    public ProviderTreeNode getNextItem() {
        ensureStarted();
        return current.getActiveProvider();
    }

    @Override
    public ItemLayout getState() {
        ensureStarted();
        return current.getSelection();
    }

    @Override
    public void startItem(final ProviderTreeNode item, final ItemBehavior behavior) {
        ensureStarted();
        current.begin(item, behavior);
    }

    @Override
    public ItemJournalSource getActiveAction() {
        ensureStarted();
        // Walks the stack from the top down, skipping direct-start sequencers. For [C(direct), B,
        // A] it returns B's entry view.
        for (Sequencer sequencer : sequencers) {
            if (sequencer.isDirectStart()) {
                continue;
            }

            return sequencer.getEntryView();
        }

        // Reached only when every sequencer on the stack is a direct start.
        throw new IllegalStateException(STRINGS[0]);
    }

    @Override
    public void start(final ReviewQuery state, final JournalEntry[] scores) {
        ensureStarted();
        current.startSequence(state, scores);
    }

    private void ensureStarted() {
        if (current == null) {
            throw new IllegalStateException(STRINGS[1]);
        }
    }

    @Override
    public void reset() {
        ensureStarted();
        // The current item is released, but the sequencer stays on the stack and stays current.
        current.releaseItem();
    }

    @Override
    public ReviewQuery getSelection() {
        ensureStarted();
        return current.getJournal();
    }

    @Override
    public ItemDefinition getStatus() {
        ensureStarted();
        return current.moveToLast();
    }
}
