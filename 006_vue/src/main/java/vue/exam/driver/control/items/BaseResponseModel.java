/*
 * Provides the shared state of a response model: the content node and response type fixed at
 * construction, plus the candidate's text, note, marked, locked and skipped flags and attempt
 * count, set through the accessors. Subclasses supply the values through loadValues and the input
 * state. The value description, finished state and status strings are derived from these on every
 * call.
 */
package vue.exam.driver.control.items;

import com.dorlera.util.Validator;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.control.sequencing.ItemJournalEntry;

/**
 * The base of the response models: the content node of the response, its value and state.
 */
public abstract class BaseResponseModel implements ResponseModel {

    /** Control flag; it stays false. */
    public static boolean verbose;

    private final ContentNode node;

    private final ResponseType responseType;

    private String text;

    private String note;

    private boolean marked;

    private boolean locked;
    private boolean presented;

    private boolean skipped;

    private int attempts;

    private ItemJournalEntry journalEntry;

    protected BaseResponseModel(final ContentNode node, final ResponseType responseType) {
        // The node and type must be present, because getName and isPresentable dereference the
        // node directly.
        Validator.notNull("node", node);
        Validator.notNull("responseType", responseType);
        this.node = node;
        this.responseType = responseType;
    }

    public abstract int getIndex();

    /** Returns the values the response may take. */
    abstract List<String> loadValues();

    public abstract boolean isRequired();

    public abstract boolean isScored();

    /** Checks whether the given value is a valid response. */
    public abstract boolean isValid(String value);

    protected ContentNode getNode() {
        return node;
    }

    public ResponseType getResponseType() {
        return responseType;
    }

    /** Checks whether the response is shown to be answered (not a presentational node). */
    public boolean isPresentable() {
        // Only an attribute equal to Boolean.TRUE hides the response; an absent attribute or any
        // other value leaves it presentable.
        return !Boolean.TRUE.equals(node.<Object>getAttribute(AttributeKey.PRESENTATIONAL));
    }

    @Override
    public String getName() {
        return node.getName();
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(final String text) {
        this.text = text;
    }

    @Override
    public String getDefaultText() {
        return "";
    }

    @Override
    public List<String> getValues() {
        // Recomputed from loadValues on each call; nothing is cached.
        return loadValues();
    }

    /** Describes the values the candidate gave, joined by commas. */
    public String describeValue() {
        // For values [A, C] this gives "A,C"; no values give the empty string.
        return String.join(",", loadValues());
    }

    public void setNote(final String note) {
        this.note = note;
    }

    public void setHint(final String hint) {
        // A hint shares the note field with setNote, so whichever was set last is what getPrompt
        // returns.
        this.note = hint;
    }

    /** Returns the message shown for the response, none by default. */
    public Message getMessage(final ResourceContainer container) {
        return null;
    }

    /** Returns the message of the given key among the messages of this response (located under its name). */
    protected Message getMessageFor(final ResourceContainer container, final String key) {
        // The response name selects where the key is looked up in the container.
        return container.getMessageResource(getName(), key);
    }

    public boolean isFinished() {
        return getInputState() == InputState.COMPLETE;
    }

    @Override
    public ResponseStatus getStatus2() {
        // Any input state other than COMPLETE maps to INCOMPLETE.
        return getInputState() == InputState.COMPLETE ? ResponseStatus.COMPLETE : ResponseStatus.INCOMPLETE;
    }

    @Override
    public String getStatus() {
        // Gives the constant's name, such as COMPLETE, read fresh from the subclass's current
        // input state.
        return getInputState().name();
    }

    @Override
    public String getResponse() {
        return describeValue();
    }

    @Override
    public String getPrompt() {
        return note;
    }

    @Override
    public int getAttempts() {
        return attempts;
    }

    @Override
    public String getKeyValues() {
        // There are no key values at this level, so the result is null unless a subclass overrides
        // it.
        return null;
    }

    @Override
    public Map<String, String> getAttributes() {
        // Returns an empty map, which callers cannot add to.
        return Collections.emptyMap();
    }

    @Override
    public boolean isOptional() {
        return !isRequired();
    }

    @Override
    public boolean isAnswerable() {
        // A locked response cannot be answered even when it is presentable.
        return isPresentable() && !locked;
    }

    @Override
    public boolean isSkipped() {
        return skipped;
    }

    @Override
    public void markSkipped() {
        // Each skip counts as an attempt; in this class this is the only place the attempt count
        // grows.
        skipped = true;
        attempts++;
    }

    @Override
    public boolean isMarked() {
        return marked;
    }

    @Override
    public void setMarked(final boolean marked) {
        this.marked = marked;
    }

    @Override
    public void setLocked(final boolean locked) {
        this.locked = locked;
    }

    @Override
    public void setPresented(final boolean presented) {
        this.presented = presented;
    }

    @Override
    public ItemJournalEntry getJournalEntry() {
        return journalEntry;
    }

    @Override
    public void setJournalEntry(final ItemJournalEntry entry) {
        this.journalEntry = entry;
    }
}
