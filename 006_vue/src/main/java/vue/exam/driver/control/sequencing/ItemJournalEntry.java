package vue.exam.driver.control.sequencing;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.evaluators.Variable;
import vue.exam.driver.control.items.ItemAttribute;
import vue.exam.driver.control.items.ResponseModel;
import vue.exam.driver.control.items.SequenceItem;
import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.providers.timing.TimingMode;

/**
 * The journal entry of one item presented in the delivery: its responses, flags, timing and outcome.
 */
public interface ItemJournalEntry extends JournalEntry {

    /** How far the candidate has seen and answered the item. */
    enum CompleteStatus {
        UNSEEN,
        SEEN,
        INCOMPLETE,
        COMPLETE
    }

    /** Same as {@link #addResponses}. */
    default void setObjectives(List<ItemAttribute> myObjectives) {
        addResponses(myObjectives);
    }

    /** Same as {@link #resetVariables}. */
    default void refresh() {
        resetVariables();
    }

    /** Same as {@link #getAction}. */
    default SequencerAction getSequencerAction() {
        return getAction();
    }

    /** Same as {@link #getComment}. */
    default String getSourceName() {
        return getComment();
    }

    ItemJournalEntry.CompleteStatus getCompleteStatus();

    /** Same as {@link #getEntryView}. */
    default EntryView getState() {
        return getEntryView();
    }

    /** Same as {@link #getDisplayId}. */
    default String getDescription() {
        return getDisplayId();
    }

    /** Same as {@link #getAttemptState}. */
    default AttemptState getSource() {
        return getAttemptState();
    }

    /** Same as {@link #getSelectionHandle}. */
    default ItemLayout getLayout() {
        return getSelectionHandle();
    }

    /**
     * Tells whether the entry has a layout.
     */
    default boolean hasLayout() {
        return getLayout() != null;
    }

    /**
     * Tells whether the entry was rebuilt from an earlier delivery's records rather than presented
     * in this one; no entry of this program is rebuilt that way.
     */
    default boolean isReconstructed() {
        return false;
    }

    /** Same as {@link #getItemUuid}. */
    default UUID getGuid() {
        return getItemUuid();
    }

    /** Same as {@link #getIdentifier}. */
    default String getTitle() {
        return getIdentifier();
    }

    /** Same as {@link #getResponses}. */
    default List<ItemAttribute> getObjectives() {
        return getResponses();
    }

    /** Same as {@link #getServices}. */
    default ProviderTreeNode getProvider() {
        return getServices();
    }

    ResponseModel getModel(int index);

    ResponseModel[] getModels();

    /** Same as {@link #getSourceId}. */
    default UUID getRevision() {
        return getSourceId();
    }

    ResponseRuleSet getRuleSet();

    String getCurrentName();

    /** Same as {@link #getSubtitle}. */
    default String getText() {
        return getSubtitle();
    }

    /** Same as {@link #findVariable}. */
    default Variable getVariable(String s) {
        return findVariable(s);
    }

    Set<Variable> getVariables();

    /** Same as {@link #isSelectable}. */
    default boolean isCommentable() {
        return isSelectable();
    }

    boolean isReviewable();

    /** Same as {@link #isCorrectlyAnswered}. */
    default boolean isCommentReviewable() {
        return isCorrectlyAnswered();
    }

    boolean isScored();

    /** Same as {@link #isAttemptRecorded}. */
    default boolean isDisplayTitle() {
        return isAttemptRecorded();
    }

    /** Same as {@link #isTrackingDone}. */
    default boolean isTitleHidden() {
        return isTrackingDone();
    }

    boolean isLocked();

    boolean isAnswered();

    /** Tells whether the candidate has checked the item: the entry is marked (see {@link #setMarked}). */
    boolean isChecked();

    boolean isComplete();

    /** Same as {@link #isStarted}. */
    default boolean isFinished() {
        return isStarted();
    }

    /** Same as {@link #isModelCorrect}. */
    default boolean hasModel(ResponseModel responseModel) {
        return isModelCorrect(responseModel);
    }

    /** Same as {@link #hasModels}. */
    default boolean isEditable() {
        return hasModels();
    }

    /** Same as {@link #isModelAnswered}. */
    default boolean isRemovable(ResponseModel model) {
        return isModelAnswered(model);
    }

    /** Same as {@link #hasInitialVariables}. */
    default boolean isLoaded() {
        return hasInitialVariables();
    }

    /** Same as {@link #isRequired}. */
    default boolean isValid() {
        return isRequired();
    }

    /** Same as {@link #isFlagged}. */
    default boolean isActive() {
        return isFlagged();
    }

    /** Same as {@link #isMarked}. */
    default boolean isVisible() {
        return isMarked();
    }

    /** Same as {@link #isPinned}. */
    default boolean isAvailable() {
        return isPinned();
    }

    /** Same as {@link #isAllSkipped}. */
    default boolean isEnabled() {
        return isAllSkipped();
    }

    /** Same as {@link #getExtraFlag}. */
    default Boolean getScore() {
        return getExtraFlag();
    }

    /** Same as {@link #addSequenceItems}. */
    default void setResponses(Collection<SequenceItem> sequenceItems) {
        addSequenceItems(sequenceItems);
    }

    /** Same as {@link #setComment}. */
    default void setFeedback(String feedback) {
        setComment(feedback);
    }

    /** Same as {@link #setTag}. */
    default void setNote(String note) {
        setTag(note);
    }

    /** Same as {@link #setAllowed}. */
    default void setCommentable(boolean c) {
        setAllowed(c);
    }

    /** Same as {@link #setFlagged}. */
    default void setReviewable(boolean r) {
        setFlagged(r);
    }

    /** Same as {@link #setStarted}. */
    default void setCommentReviewable(boolean cr) {
        setStarted(cr);
    }

    void setScored(boolean s);

    /** Same as {@link #setMarked}. */
    default void setDisplayTitle(boolean d) {
        setMarked(d);
    }

    /** Same as {@link #setPinned}. */
    default void setTitleHidden(boolean h) {
        setPinned(h);
    }

    /** Same as {@link #initTracker}. */
    default void setLocked(boolean l) {
        initTracker(l);
    }

    void setAnswered(boolean l);

    /** Same as {@link #setObjectives}. */
    default void addResponses(List<ItemAttribute> attributes) {
        setObjectives(attributes);
    }

    /** Same as {@link #refresh}. */
    default void resetVariables() {
        refresh();
    }

    /** Same as {@link #getSequencerAction}. */
    default SequencerAction getAction() {
        return getSequencerAction();
    }

    /** Same as {@link #getSourceName}. */
    default String getComment() {
        return getSourceName();
    }

    /** Same as {@link #getState}. */
    default EntryView getEntryView() {
        return getState();
    }

    /** Same as {@link #getDescription}. */
    default String getDisplayId() {
        return getDescription();
    }

    /** Same as {@link #getSource}. */
    default AttemptState getAttemptState() {
        return getSource();
    }

    /** Same as {@link #getLayout}. */
    default ItemLayout getSelectionHandle() {
        return getLayout();
    }

    /** Same as {@link #getGuid}. */
    default UUID getItemUuid() {
        return getGuid();
    }

    /** Same as {@link #getTitle}. */
    default String getIdentifier() {
        return getTitle();
    }

    /** Same as {@link #getObjectives}. */
    default List<ItemAttribute> getResponses() {
        return getObjectives();
    }

    /** Same as {@link #getProvider}. */
    default ProviderTreeNode getServices() {
        return getProvider();
    }

    /** Same as {@link #getRevision}. */
    default UUID getSourceId() {
        return getRevision();
    }

    /** Same as {@link #getText}. */
    default String getSubtitle() {
        return getText();
    }

    /** Same as {@link #getVariable}. */
    default Variable findVariable(String name) {
        return getVariable(name);
    }

    /** Same as {@link #isCommentable}. */
    default boolean isSelectable() {
        return isCommentable();
    }

    /** Same as {@link #isCommentReviewable}. */
    default boolean isCorrectlyAnswered() {
        return isCommentReviewable();
    }

    /** Same as {@link #isDisplayTitle}. */
    default boolean isAttemptRecorded() {
        return isDisplayTitle();
    }

    /** Same as {@link #isTitleHidden}. */
    default boolean isTrackingDone() {
        return isTitleHidden();
    }

    /** Same as {@link #isFinished}. */
    default boolean isStarted() {
        return isFinished();
    }

    /** Same as {@link #isEditable}. */
    default boolean hasModels() {
        return isEditable();
    }

    /** Same as {@link #hasModel}. */
    default boolean isModelCorrect(ResponseModel model) {
        return hasModel(model);
    }

    /** Same as {@link #isLoaded}. */
    default boolean hasInitialVariables() {
        return isLoaded();
    }

    /** Same as {@link #isRemovable}. */
    default boolean isModelAnswered(ResponseModel model) {
        return isRemovable(model);
    }

    /** Same as {@link #isValid}. */
    default boolean isRequired() {
        return isValid();
    }

    /** Same as {@link #isActive}. */
    default boolean isFlagged() {
        return isActive();
    }

    /** Same as {@link #isVisible}. */
    default boolean isMarked() {
        return isVisible();
    }

    /** Same as {@link #isAvailable}. */
    default boolean isPinned() {
        return isAvailable();
    }

    /** Same as {@link #isEnabled}. */
    default boolean isAllSkipped() {
        return isEnabled();
    }

    /** Same as {@link #getScore}. */
    default Boolean getExtraFlag() {
        return getScore();
    }

    /** Same as {@link #setResponses}. */
    default void addSequenceItems(Collection<SequenceItem> items) {
        setResponses(items);
    }

    /** Same as {@link #setCommentable}. */
    default void setAllowed(boolean allowed) {
        setCommentable(allowed);
    }

    /** Same as {@link #setFeedback}. */
    default void setComment(String comment) {
        setFeedback(comment);
    }

    /** Same as {@link #setReviewable}. */
    default void setFlagged(boolean flagged) {
        setReviewable(flagged);
    }

    /** Same as {@link #setCommentReviewable}. */
    default void setStarted(boolean started) {
        setCommentReviewable(started);
    }

    /** Same as {@link #setDisplayTitle}. */
    default void setMarked(boolean marked) {
        setDisplayTitle(marked);
    }

    /** Same as {@link #setTitleHidden}. */
    default void setPinned(boolean pinned) {
        setTitleHidden(pinned);
    }

    /** Same as {@link #setNote}. */
    default void setTag(String tag) {
        setNote(tag);
    }

    /** Same as {@link #setLocked}. */
    default void initTracker(boolean enableTracking) {
        setLocked(enableTracking);
    }

    /** Same as {@link #getModels()}. */
    default ResponseModel[] getResponseModels() {
        return getModels();
    }

    /** Same as {@link #getModel(int)}. */
    default ResponseModel getResponseModel(final int index) {
        return getModel(index);
    }

    /** Same as {@link #getEntryView()}: the IRT parameters of the item. */
    default EntryView getStatistics() {
        return getEntryView();
    }

    /** Same as {@link #getEntryView()}. */
    default EntryView getIRTParameters() {
        return getEntryView();
    }

    /** Same as {@link #getEntryView()}. */
    default EntryView getView() {
        return getEntryView();
    }

    /** Same as {@link #getRuleSet()}. */
    default ResponseRuleSet getResponseRuleSet() {
        return getRuleSet();
    }

    /** Same as {@link #getSelectionHandle()}. */
    default ItemLayout getItemLayout() {
        return getSelectionHandle();
    }

    /** Same as {@link #getAttemptState()}: the attempt at the item. */
    default AttemptState getItem() {
        return getAttemptState();
    }

    /** Same as {@link #getIdentifier()}. */
    default String getName() {
        return getIdentifier();
    }

    /** Same as {@link #getIdentifier()}. */
    default String getItemName() {
        return getIdentifier();
    }

    /** Same as {@link #getIdentifier()}. */
    default String getItemId() {
        return getIdentifier();
    }

    /** Same as {@link #getIdentifier()}. */
    default String getId() {
        return getIdentifier();
    }

    /** Same as {@link #getIdentifier()}: the name the result records the item under. */
    default String getKey() {
        return getIdentifier();
    }

    /** Same as {@link #isCorrectlyAnswered()}. */
    default boolean isCorrect() {
        return isCorrectlyAnswered();
    }

    /** Same as {@link #isComplete()}. */
    default boolean isCompleted() {
        return isComplete();
    }

    /** Checks whether the candidate may leave the item unanswered. */
    default boolean isOptional() {
        return !isRequired();
    }

    /** Same as {@link #isSelectable()}: whether the item was drawn by the selection of its section. */
    default boolean isSampled() {
        return isSelectable();
    }

    /** Same as {@link #getCompleteStatus()}: how far the candidate got with the item. */
    default ItemJournalEntry.CompleteStatus getStage() {
        return getCompleteStatus();
    }

    /** Same as {@link #getTime(TimingMode...)}. */
    default long getDuration(final TimingMode... modes) {
        return getTime(modes);
    }

    /** Same as {@link #getTime(TimingMode...)}. */
    default long getElapsedTime(final TimingMode... modes) {
        return getTime(modes);
    }

    /** Same as {@link #getMaxTime()}. */
    default long getMaxProcessingTime() {
        return getMaxTime();
    }

    /** Same as {@link #getResponses()}: the attributes recorded for the item. */
    default List<ItemAttribute> getAttributes() {
        return getResponses();
    }

    /** Same as {@link #getResponses()}. */
    default List<ItemAttribute> getItemAttributes() {
        return getResponses();
    }

    /** Returns the attributes recorded for the item, as an array. */
    default ItemAttribute[] getItems() {
        return getResponses().toArray(new ItemAttribute[0]);
    }

    /** Same as {@link #getProvider()}: the node of the item's section. */
    default ProviderTreeNode getSectionNode() {
        return getProvider();
    }

    /** Same as {@link #resetVariables()}. */
    default void reset() {
        resetVariables();
    }
}
