package vue.exam.driver.control.sequencing;

import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.MetadataStore;

/**
 * The IRT parameters and exposure statistics of an item, read from the metadata of its content:
 * discrimination (a), difficulty (b) and guessing (c), and how often it was attempted and answered
 * correctly and incorrectly. The names of the metadata fields are those below.
 */
public final class EntryView {

    static final String DISCRIMINATION = "discrimination";
    static final String DIFFICULTY = "difficulty";
    static final String GUESSING = "guessing";
    static final String ATTEMPTS = "attempts";
    static final String CORRECT = "correct";
    static final String INCORRECT = "incorrect";

    private final ContentKey key;

    private final MetadataStore metadata;

    private final String title;

    /**
     * The view of a content node.
     */
    public EntryView(final ContentKey key, final MetadataStore metadata) {
        this(key, metadata, null);
    }

    /**
     * The view of the item of a journal entry.
     */
    public EntryView(final ItemJournalEntry entry) {
        this(entry.getProvider().getNode().getContentKey(),
            entry.getProvider().getProvider(MetadataStore.class),
            (String) entry.getProvider().getNode().getAttribute(AttributeKey.TITLE));
    }

    private EntryView(final ContentKey key, final MetadataStore metadata, final String title) {
        Validator.notNull("key", key);
        this.key = key;
        this.metadata = metadata;
        this.title = title;
    }

    private Double number(final String field) {
        final Object value = metadata == null ? null : metadata.getMetadataValue(key, field);
        if (value == null) {
            return null;
        }
        return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(value.toString().trim());
    }

    private int count(final String field) {
        final Double value = number(field);
        return value == null ? 0 : value.intValue();
    }

    public Double getDiscrimination() {
        return number(DISCRIMINATION);
    }

    public Double getDifficulty() {
        return number(DIFFICULTY);
    }

    public Double getGuessing() {
        return number(GUESSING);
    }

    /** Same as {@link #getDiscrimination()}: the first IRT parameter. */
    public Double getFirst() {
        return getDiscrimination();
    }

    /** Same as {@link #getDifficulty()}: the second IRT parameter. */
    public Double getSecond() {
        return getDifficulty();
    }

    /** Same as {@link #getGuessing()}: the third IRT parameter. */
    public Double getThird() {
        return getGuessing();
    }

    public int getAttempts() {
        return count(ATTEMPTS);
    }

    public int getCorrect() {
        return count(CORRECT);
    }

    public int getIncorrect() {
        return count(INCORRECT);
    }

    /** Returns the title of the item, {@code null} if not known. */
    public String getTitle() {
        return title;
    }

    /** Returns the names of the IRT parameters the item has. */
    public List<String> getNames() {
        final List<String> names = new ArrayList<String>();
        for (final String field : new String[] {DISCRIMINATION, DIFFICULTY, GUESSING}) {
            if (number(field) != null) {
                names.add(field);
            }
        }
        return names;
    }

    /** Returns what identifies the entry's content: its key. */
    public Object getEntryType() {
        return key;
    }
}
