package vue.exam.driver.control.sequencing;

import java.util.NoSuchElementException;

/**
 * Updateable cursor for next/previous navigation through sequencer entries
 */
final class SequencePosition {
    /**
     * Encoded message strings.
     */
    private static final String[] MESSAGES = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode("")
    };

    /**
     * Owner sequencer.
     */
    private final DefaultSequencer owner;

    /**
     * Entry list index, or -1 / -2 when the position has no journal entry index.
     */
    private int index = -1;

    /**
     * Resolved node for this position.
     */
    private ItemDefinition entry;

    /**
     * True for a position created at the start of the sequence.
     */
    private boolean fromStart;

    /**
     * True if resolving appends a new journal entry.
     */
    private boolean forward = true;

    /**
     * Private constructor returning an empty cursor based on the sequencer.
     */
    private SequencePosition(DefaultSequencer owner) {
        this.index = -1;
        this.owner = owner;
        this.entry = null;
        this.fromStart = false;
    }

    /**
     * Private constructor returning a copy.
     */
    private SequencePosition(SequencePosition cursor) {
        this.entry = cursor.entry;
        this.index = cursor.index;
        this.owner = cursor.owner;
        this.fromStart = false;
    }

    /**
     * Constructor accepting the position details.
     */
    SequencePosition(ItemDefinition def, int pos, boolean fromStart, DefaultSequencer owner) {
        this.entry = def;
        this.index = pos;
        this.fromStart = fromStart;
        this.owner = owner;
    }

    /**
     * XOR decoding of the encoded message strings.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int key;
            switch (position % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[position] = (char) (chars[position] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Resolve the position into the owning sequencer.
     */
    void resolve() {
        if (hasIndex()) {
            owner.currentEntry = owner.entries.getEntry(index);
            owner.cursor = this;
            return;
        }
        if (forward) {
            if (entry == null || entry.getAction() != SequencerAction.BEGIN_SEQUENCE) {
                entry = owner.navigator.moveNext();
            }
            if (entry.getAction() == SequencerAction.SHOW_ITEM) {
                AttemptState itemRef = owner.navigator.currentItem();
                for (JournalEntry entryOld : owner.entries.getEntries()) {
                    if (entryOld.getSequencerAction() == SequencerAction.SHOW_ITEM) {
                        if (itemRef.equals(((ItemJournalEntry) entryOld).getAttemptState())) {
                            throw new IllegalStateException(MESSAGES[1] + itemRef.getTarget());
                        }
                    }
                }
                try {
                    owner.currentEntry = owner.entryBuilder.build(entry, itemRef);
                } catch (Exception e) {
                    throw new IllegalStateException(MESSAGES[0], e);
                }
            } else if (entry.getAction() == SequencerAction.BEGIN_UNTIMED_REVIEW ||
                    entry.getAction() == SequencerAction.BEGIN_TIMED_REVIEW) {
                owner.currentEntry = new ReviewAction(
                        owner.navigator,
                        entry.getProvider(),
                        entry.getAction(),
                        owner.store.currentKey());
            } else {
                owner.currentEntry = new SequenceEvent(entry.getProvider(), entry.getAction());
            }
            owner.entries.addEntry(owner.currentEntry);
            index = owner.entries.getEntries().length - 1;
        } else {
            JournalEntry[] journalEntries = owner.entries.getEntries();
            owner.currentEntry = journalEntries[journalEntries.length - 1];
        }
        owner.cursor = this;
    }

    /**
     * Commit the entry state to the owner and return the entry.
     */
    ItemDefinition commitAndGet() {
        resolve();
        owner.loadCurrentItem();
        return entry;
    }

    /**
     * Resolved node for this position.
     */
    ItemDefinition requireEntry() {
        if (entry == null) {
            throw new IllegalStateException(MESSAGES[2]);
        }
        return entry;
    }

    /**
     * Entry index for this position.
     */
    int requireIndex() {
        if (!hasIndex()) {
            throw new IllegalStateException(MESSAGES[6]);
        }
        return index;
    }

    /**
     * True if working from a valid entry index.
     */
    boolean hasIndex() {
        return !(index == -1 || index == -2);
    }

    /**
     * True if position was created at the sequence start.
     */
    private boolean isFromStart() {
        return fromStart;
    }

    /**
     * Create a position for the next entry in the sequence.
     */
    static SequencePosition nextOf(SequencePosition position) {
        if (position == null) {
            throw new IllegalArgumentException(MESSAGES[4]);
        }
        SequencePosition proposed = new SequencePosition(position);
        int endIndex = position.owner.entries.getEntries().length;
        if (position.index < endIndex - 1) {
            proposed.forward = false;
            proposed.index = position.index + 1;
            JournalEntry entry = proposed.owner.entries.getEntry(proposed.index);
            proposed.entry = new ItemDefinition(entry.getProvider(), entry.getSequencerAction());
        } else {
            proposed.forward = true;
            proposed.index = -2;
            if (position.isFromStart()) {
                proposed.entry = new ItemDefinition(proposed.owner.rootProvider, SequencerAction.BEGIN_SEQUENCE);
                proposed.fromStart = false;
            } else {
                if (position.entry != null && position.entry.getAction() == SequencerAction.END_SEQUENCE) {
                    throw new NoSuchElementException(MESSAGES[5]);
                }
                proposed.entry = proposed.owner.navigator.peekNext();
            }
        }
        return proposed;
    }

    /**
     * Create a position for the previous entry in the sequence.
     */
    static SequencePosition previousOf(SequencePosition position) {
        if (position == null) {
            throw new IllegalArgumentException(MESSAGES[4]);
        }
        SequencePosition proposed = new SequencePosition(position);
        proposed.forward = false;
        if (position.index <= 0) {
            throw new NoSuchElementException(MESSAGES[3]);
        }
        proposed.index = position.index - 1;
        JournalEntry entry = position.owner.entries.getEntry(proposed.index);
        proposed.entry = new ItemDefinition(entry.getProvider(), entry.getSequencerAction());
        return proposed;
    }

    /**
     * Create a position for the start of the sequence.
     */
    static SequencePosition startOf(DefaultSequencer owner) {
        SequencePosition cursor = new SequencePosition(owner);
        cursor.fromStart = true;
        return cursor;
    }

    /**
     * Create a position for the end of the sequence.
     */
    static SequencePosition endOf(DefaultSequencer owner) {
        SequencePosition cursor = new SequencePosition(owner);
        cursor.index = -1;
        cursor.forward = false;
        return cursor;
    }
}
