/*
 * Holds one item's state within an exam sequence: its response models, rule set, named variables,
 * collected responses, progress flags and an optional completion tracker. The constructor copies
 * the models, registers the rule set's initial variables, writes each model's correct-answer text
 * through joinValues and asks the session's SelectionProvider for a layout handle. Completion
 * status and correctness are computed on demand from the models, the completeness strategy and the
 * rule set, while started, answered and scored only move from false to true. initTracker must run
 * before setTag or a non-empty addSequenceItems. Messages come from a static table decoded at
 * class initialization.
 */
package vue.exam.driver.control.sequencing;

import com.dorlera.exam.driver.control.evaluators.EvaluationPoint;
import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import vue.exam.driver.control.evaluators.ResponseCondition;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.items.ItemAttribute;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.items.SequenceItem;
import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.providers.SelectionProvider;

/**
 * The class representing a sequenced item entry.
 */
public final class SequencedItemEntry extends TimingTracker implements ItemJournalEntry {

    /**
     * Shared zero-length array for entries built without models; having no elements to change, one
     * instance serves every such entry, and hasModels then reports false.
     */
    private static final ResponseModel[] EMPTY_MODELS = new ResponseModel[0];

    // Rule set used when none is supplied
    private static final ResponseRuleSet DEFAULT_RULE_SET = new DefaultResponseRuleSet(null);

    /**
     * The item definition; it supplies the action used by equals, hashCode and toString, and the
     * services tree used for the selection provider.
     */
    private final ItemDefinition session;

    private final AttemptState attemptState;
    private final String identifier, title, subtitle;
    private final Boolean extraFlag;
    private final ResponseRuleSet ruleSet;
    /**
     * Keys are upper-cased names from registerVariable, so two variables whose names differ only
     * in case replace each other.
     */
    private final Map<String, Variable> variablesByName = new HashMap<String, Variable>();
    private final ResponseModel[] models;
    /**
     * hasInitialVariables is fixed at construction from the rule set's initial variables and is
     * not updated by resetVariables.
     */
    private final boolean selectable, required, reviewable, hasInitialVariables, locked;
    private final ItemCompletenessStrategy completenessStrategy;
    private final ItemLayout selectionHandle;
    private final UUID itemUuid, sourceId;
    /**
     * Grows only through addResponses; getResponses hands out a read-only view of it.
     */
    private final List<ItemAttribute> responses = new ArrayList<ItemAttribute>();

    /**
     * Null until initTracker; setTag and a non-empty addSequenceItems throw IllegalStateException
     * while it is null, and isTrackingDone treats null as done.
     */
    private CompletionTracker tracker;
    /**
     * Created lazily by getEntryView and reused afterwards.
     */
    private EntryView entryView;
    private String comment;

    /**
     * started, answered and scored are one-way: their setters reject a change from true back to
     * false.
     */
    private boolean started, answered, scored, flagged, marked, pinned;

    public SequencedItemEntry(final String identifier, final UUID itemUuid, final UUID sourceId, final String subtitle,
            final String title, final ResponseModel[] models, final ResponseRuleSet ruleSet, final ItemDefinition def,
            final AttemptState attemptState, final long maxTime, final boolean selectable, final boolean required,
            final Boolean reviewable, final boolean locked, final Boolean extraFlag,
            final ItemCompletenessStrategy completenessStrategy) {
        super(maxTime);
        // The three checks run before any field is set, so a null definition, attempt state or
        // reviewable flag aborts construction; reviewable is a Boolean that is unboxed into the
        // primitive field.
        Validator.notNull(MESSAGES[0], def);
        Validator.notNull(MESSAGES[2], attemptState);
        Validator.notNull(MESSAGES[1], reviewable);
        this.session = def;
        this.attemptState = attemptState;
        this.identifier = identifier;
        this.itemUuid = itemUuid;
        this.sourceId = sourceId;
        this.subtitle = subtitle;
        this.title = title;
        this.selectable = selectable;
        this.required = required;
        this.reviewable = reviewable;
        this.locked = locked;
        this.extraFlag = extraFlag;
        this.completenessStrategy = completenessStrategy;
        // A null rule set falls back to the shared default, so ruleSet is never null afterwards
        // and later calls on it need no check.
        this.ruleSet = ruleSet == null ? DEFAULT_RULE_SET : ruleSet;
        // Copy response models
        if (models != null) {
            // Copies the array so later changes to the caller's array don't alter this entry's
            // models; the model objects themselves are shared with the caller.
            this.models = new ResponseModel[models.length];
            System.arraycopy(models, 0, this.models, 0, models.length);
        } else {
            this.models = EMPTY_MODELS;
        }
        // Register any initial variables
        this.hasInitialVariables = !this.ruleSet.getInitialVariables().isEmpty();
        if (hasInitialVariables)
            for (final Variable v : this.ruleSet.getInitialVariables()) this.registerVariable(v);
        // Set answer text for models
        for (final ResponseModel model : this.models) {
            // Each model's text becomes the joined correct responses from the rule set; a null set
            // from getCorrectResponse makes joinValues throw, which fails construction.
            model.setText(joinValues(this.ruleSet.getCorrectResponse(model)));
        }
        // Needs session and attemptState already assigned; the provider picks the layout from the
        // attempt state.
        this.selectionHandle = session.getServices().getProvider(SelectionProvider.class).select(attemptState);
    }

    /**
     * Adds the given item attributes to our responses.
     * 
     * @param attributes
     *            Any item attributes to be added.
     */
    @Override
    public void addResponses(final List<ItemAttribute> attributes) {
        // Rejects a null list; elements are appended in order and duplicates are kept.
        Validator.notNull(MESSAGES[12], attributes);
        this.responses.addAll(attributes);
    }

    /**
     * Registers a variable under its upper-cased name.
     */
    private void registerVariable(final Variable v) {
        variablesByName.put(v.getName().toUpperCase(), v);
    }

    /**
     * A utility method which joins a series of values together into a single
     * semicolon-delimited String.
     */
    private static String joinValues(final Set<String> values) {
        // Null is an error and an empty set gives an empty string; otherwise each value is
        // processed and followed by ';', in the set's own iteration order, which for a HashSet
        // need not match insertion order.
        if (values == null) {
            throw new IllegalArgumentException(MESSAGES[9]);
        } else if (values.isEmpty()) {
            return "";
        }

        final StringBuilder buffer = new StringBuilder();
        for (final String str : values)
            buffer.append(str.replaceAll("", MESSAGES[10])).append(';');
        // Cuts the trailing delimiter; the empty case already returned, so the buffer holds at
        // least one ';' here.
        return buffer.substring(0, buffer.length() - 1);
    }

    @Override
    public boolean equals(final Object o) {
        // Equal only for the same runtime class, the same action (compared by reference) and an
        // equal identifier, the same two values hashCode uses.
        if (o == this) return true;
        else if (o == null || o.getClass() != this.getClass()) return false;
        else {
            final ItemJournalEntry entry = (ItemJournalEntry) o;
            return (entry.getAction() == this.session.getAction() && entry.getIdentifier().equals(this.identifier));
        }
    }

    /**
     * Replaces the registered variables with those produced by evaluating the
     * rule set.
     */
    @Override
    public void resetVariables() {
        // Clearing first means variables missing from the new evaluation disappear, including the
        // initial ones.
        variablesByName.clear();
        for (final Variable v : this.ruleSet.evaluate()) {
            this.registerVariable(v);
        }
    }

    @Override
    public SequencerAction getAction() {
        return session.getAction();
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public CompleteStatus getCompleteStatus() {
        // Unstarted gives UNSEEN; started with no models gives SEEN; otherwise COMPLETE or
        // INCOMPLETE per the completeness strategy.
        if (isStarted()) {
            if (hasModels()) {
                return isComplete() ? CompleteStatus.COMPLETE : CompleteStatus.INCOMPLETE;
            } else {
                return CompleteStatus.SEEN;
            }
        } else {
            return CompleteStatus.UNSEEN;
        }
    }

    @Override
    public EntryView getEntryView() {
        if (entryView == null) {
            entryView = new EntryView(this);
        }
        return entryView;
    }

    @Override
    public String getDisplayId() {
        // Prefers the source UUID in upper case and falls back to the identifier only when no
        // source id was given.
        return sourceId == null ? identifier : sourceId.toString().toUpperCase();
    }

    @Override
    public AttemptState getAttemptState() {
        return attemptState;
    }

    @Override
    public ItemLayout getSelectionHandle() {
        return selectionHandle;
    }

    @Override
    public UUID getItemUuid() {
        return itemUuid;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public List<ItemAttribute> getResponses() {
        // The view is backed by the list, so responses added later are visible through it, but
        // callers can't modify it.
        return Collections.unmodifiableList(responses);
    }

    @Override
    public ProviderTreeNode getServices() {
        return this.session.getServices();
    }

    @Override
    public ResponseModel getModel(final int index) {
        // An index outside 0 to length-1 throws ArrayIndexOutOfBoundsException; the model returned
        // is the stored instance, not a copy.
        return models[index];
    }

    @Override
    public ResponseModel[] getModels() {
        // Defensive copy
        final ResponseModel[] modelCopy = new ResponseModel[models.length];
        System.arraycopy(models, 0, modelCopy, 0, models.length);
        return modelCopy;
    }

    @Override
    public UUID getSourceId() {
        return sourceId;
    }

    @Override
    public ResponseRuleSet getRuleSet() {
        return ruleSet;
    }

    @Override
    public String getCurrentName() {
        return title;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public Variable findVariable(final String name) {
        // Stored keys are upper case and comparison ignores case; a null name matches nothing and
        // yields null. Every key is scanned in turn.
        for (String key : variablesByName.keySet()) {
            if (key.equalsIgnoreCase(name)) return variablesByName.get(key);
        }
        return null;
    }

    @Override
    public Set<Variable> getVariables() {
        // A new set on each call, so changes to it don't affect the entry's registry.
        return new HashSet<Variable>(variablesByName.values());
    }

    @Override
    public boolean isAnswered() {
        return answered;
    }

    @Override
    public boolean isScored() {
        return scored;
    }

    @Override
    public int hashCode() {
        // Built from the same action and identifier as equals; for example, action hash 1 and
        // identifier hash 2 give 37 * (629 + 1) + 2 = 23312.
        return 37 * (629 + session.getAction().hashCode()) + identifier.hashCode();
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public boolean isSelectable() {
        return selectable;
    }

    @Override
    public boolean isComplete() {
        // The strategy sees the internal models array directly, not a copy.
        return completenessStrategy.isComplete(models);
    }

    @Override
    public boolean isCorrectlyAnswered() {
        // Item-level correctness comes from the rule set alone, unlike isModelCorrect, which
        // checks one model's conditions.
        return ruleSet.correctConditionsMet();
    }

    @Override
    public boolean isAttemptRecorded() {
        return attemptState.isRecorded();
    }

    @Override
    public boolean isTrackingDone() {
        // No tracker counts as done, so an entry that never called initTracker never holds up
        // tracking.
        return (this.tracker == null || this.tracker.isDone());
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public boolean hasModels() {
        // False for entries built with a null model array, which makes getCompleteStatus report
        // SEEN rather than COMPLETE or INCOMPLETE.
        return models.length > 0;
    }

    /**
     * Indicates whether or not the given response model has been answered
     * correctly, i.e. at least one of its associated correct conditions were
     * met.
     *
     * @param model
     *            A valid response model.
     * @return <code>true</code> if the given response has been answered
     *         correctly, or <code>false</code> otherwise.
     * @see vue.exam.driver.control.evaluators.ResponseCondition#isMet
     */
    @Override
    public boolean isModelCorrect(final ResponseModel model) {
        final List<ResponseCondition> correctResponses = ruleSet.getCorrectConditions(model);
        // A model with no correct conditions can never be correct.
        if (correctResponses.isEmpty()) {
            return false; // Cannot be answered correctly!
        }
        boolean condMet = false;
        // One evaluation point is taken before the loop so every condition is checked against the
        // same point; the loop stops at the first met condition.
        final EvaluationPoint point = EvaluationPoint.getEvaluationPoint();
        for (final ResponseCondition cond : correctResponses) {
            if (cond.isMet(point)) {
                condMet = true;
                break;
            }
        }
        return condMet;
    }

    @Override
    public boolean hasInitialVariables() {
        return hasInitialVariables;
    }

    /**
     * Indicates whether or not the given response model has been answered.
     * 
     * @param model
     *            A valid response model.
     * @return <code>true</code> if the given response has been answered, or
     *         <code>false</code> otherwise.
     */
    @Override
    public boolean isModelAnswered(final ResponseModel model) {
        Validator.notNull(MESSAGES[6], model);
        // Only COMPLETE counts; SKIPPED or any other input state is treated as unanswered.
        return InputState.COMPLETE.equals(model.getInputState());
    }

    @Override
    public boolean isRequired() {
        return required;
    }

    @Override
    public boolean isFlagged() {
        return flagged;
    }

    @Override
    public boolean isReviewable() {
        return reviewable;
    }

    @Override
    public boolean isMarked() {
        return marked;
    }

    @Override
    public boolean isChecked() {
        // Reads the same field as isMarked, so setMarked drives both.
        return marked;
    }

    @Override
    public boolean isPinned() {
        return pinned;
    }

    @Override
    public boolean isAllSkipped() {
        // Counts SKIPPED models; the result is true when every model is skipped, and also when
        // there are no models, since 0 equals 0.
        int skipped = 0;
        for (final ResponseModel model : this.models) {
            if (InputState.SKIPPED.equals(model.getInputState())) skipped++;
        }
        return (skipped == this.models.length);
    }

    @Override
    public Boolean getExtraFlag() {
        return extraFlag;
    }

    @Override
    public void addSequenceItems(final Collection<SequenceItem> items) {
        Validator.notNull(MESSAGES[4], items);
        // An empty collection returns before the tracker check, so it is accepted even before
        // initTracker.
        if (items.isEmpty()) return;
        if (tracker == null) {
            throw new IllegalStateException(MESSAGES[3]);
        }
        for (final SequenceItem item : items) {
            tracker.addItem(item);
        }
    }

    @Override
    public void setAllowed(final boolean allowed) {/* NOP */}

    @Override
    public void setComment(final String comment) {
        this.comment = comment;
    }

    @Override
    public void setFlagged(final boolean flagged) {
        this.flagged = flagged;
    }

    @Override
    public void setStarted(final boolean started) {
        // Only true to false throws; repeating the current value or going from false to true is
        // allowed.
        if (this.started && !started) {
            throw new IllegalStateException(MESSAGES[5]);
        }
        this.started = started;
    }

    @Override
    public void setAnswered(final boolean answered) {
        // Same one-way rule as setStarted, but reported as IllegalArgumentException.
        if (this.answered && !answered) {
            throw new IllegalArgumentException(MESSAGES[8]);
        }
        this.answered = answered;
    }

    @Override
    public void setMarked(final boolean marked) {
        this.marked = marked;
    }

    @Override
    public void setPinned(final boolean pinned) {
        this.pinned = pinned;
    }

    @Override
    public void setScored(final boolean scored) {
        // Same one-way rule; once scored, the entry stays scored.
        if (this.scored && !scored) {
            throw new IllegalArgumentException(MESSAGES[13]);
        }
        this.scored = scored;
    }

    @Override
    public void setTag(final String tag) {
        Validator.notNull(MESSAGES[7], tag);
        // Tags go to the tracker, so initTracker must have run first.
        if (this.tracker == null) {
            throw new IllegalStateException(MESSAGES[3]);
        }
        this.tracker.addTag(tag);
    }

    @Override
    public void initTracker(final boolean enableTracking) {
        // Only the first call creates the tracker; later calls keep it and ignore their
        // enableTracking argument.
        if (this.tracker == null) this.tracker = new CompletionTracker(enableTracking, null);
    }

    @Override
    public String toString() {
        // Combines the identifier, the action, a message separator and the accumulated time from
        // TimingTracker.
        return identifier + '[' + session.getAction() + MESSAGES[11] + getTotalTime() + ']';
    }

    /**
     * Static initializers run in textual order, so this array is filled after EMPTY_MODELS and
     * DEFAULT_RULE_SET; instance code reads it only after class initialization has finished.
     */
    private static final String[] MESSAGES = new String[14];
    static {
        final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        for (int line = 0; line < encoded.length; line++) {
            final char[] buf = encoded[line].toCharArray();
            int z = 0;
            // Each character is XORed with a key cycling over five values
            do {
                final int index;
                // The key for a position is chosen by its index modulo 5, so positions 0, 5 and 10
                // use the first value, positions 1, 6 and 11 the second, and so on.
                switch (z % 5) {
                case 0:
                    index = 101;
                    break;
                case 1:
                    index = 63;
                    break;
                case 2:
                    index = 62;
                    break;
                case 3:
                    index = 99;
                    break;
                default:
                    index = 63;
                    break;
                }
                buf[z] = (char) (buf[z] ^ index);
                z++;
            } while (buf.length > z);
            // Interning makes equal decoded strings share one instance.
            MESSAGES[line] = new String(buf).intern();
        }
    }
}
