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

    default String getSourceName() {
        throw new UnsupportedOperationException("getSourceName");
    }

    ItemJournalEntry.CompleteStatus getCompleteStatus();

    /** Same as {@link #getEntryView}. */
    default EntryView getState() {
        return getEntryView();
    }

    default String getDescription() {
        throw new UnsupportedOperationException("getDescription");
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

    default UUID getGuid() {
        throw new UnsupportedOperationException("getGuid");
    }

    default String getTitle() {
        throw new UnsupportedOperationException("getTitle");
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

    default UUID getRevision() {
        throw new UnsupportedOperationException("getRevision");
    }

    ResponseRuleSet getRuleSet();

    String getCurrentName();

    default String getText() {
        throw new UnsupportedOperationException("getText");
    }

    /** Same as {@link #findVariable}. */
    default Variable getVariable(String s) {
        return findVariable(s);
    }

    Set<Variable> getVariables();

    default boolean isCommentable() {
        throw new UnsupportedOperationException("isCommentable");
    }

    boolean isReviewable();

    default boolean isCommentReviewable() {
        throw new UnsupportedOperationException("isCommentReviewable");
    }

    boolean isScored();

    default boolean isDisplayTitle() {
        throw new UnsupportedOperationException("isDisplayTitle");
    }

    default boolean isTitleHidden() {
        throw new UnsupportedOperationException("isTitleHidden");
    }

    boolean isLocked();

    boolean isAnswered();

    boolean isComplete();

    default boolean isFinished() {
        throw new UnsupportedOperationException("isFinished");
    }

    default boolean hasModel(ResponseModel responseModel) {
        throw new UnsupportedOperationException("hasModel");
    }

    default boolean isEditable() {
        throw new UnsupportedOperationException("isEditable");
    }

    default boolean isRemovable(ResponseModel model) {
        throw new UnsupportedOperationException("isRemovable");
    }

    default boolean isLoaded() {
        throw new UnsupportedOperationException("isLoaded");
    }

    default boolean isValid() {
        throw new UnsupportedOperationException("isValid");
    }

    default boolean isActive() {
        throw new UnsupportedOperationException("isActive");
    }

    default boolean isVisible() {
        throw new UnsupportedOperationException("isVisible");
    }

    default boolean isAvailable() {
        throw new UnsupportedOperationException("isAvailable");
    }

    default boolean isEnabled() {
        throw new UnsupportedOperationException("isEnabled");
    }

    /** Same as {@link #getExtraFlag}. */
    default Boolean getScore() {
        return getExtraFlag();
    }

    /** Same as {@link #addSequenceItems}. */
    default void setResponses(Collection<SequenceItem> sequenceItems) {
        addSequenceItems(sequenceItems);
    }

    default void setFeedback(String feedback) {
        throw new UnsupportedOperationException("setFeedback");
    }

    default void setNote(String note) {
        throw new UnsupportedOperationException("setNote");
    }

    default void setCommentable(boolean c) {
        throw new UnsupportedOperationException("setCommentable");
    }

    default void setReviewable(boolean r) {
        throw new UnsupportedOperationException("setReviewable");
    }

    default void setCommentReviewable(boolean cr) {
        throw new UnsupportedOperationException("setCommentReviewable");
    }

    void setScored(boolean s);

    default void setDisplayTitle(boolean d) {
        throw new UnsupportedOperationException("setDisplayTitle");
    }

    default void setTitleHidden(boolean h) {
        throw new UnsupportedOperationException("setTitleHidden");
    }

    default void setLocked(boolean l) {
        throw new UnsupportedOperationException("setLocked");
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

    default String getComment() {
        throw new UnsupportedOperationException("getComment");
    }

    /** Same as {@link #getState}. */
    default EntryView getEntryView() {
        return getState();
    }

    default String getDisplayId() {
        throw new UnsupportedOperationException("getDisplayId");
    }

    /** Same as {@link #getSource}. */
    default AttemptState getAttemptState() {
        return getSource();
    }

    /** Same as {@link #getLayout}. */
    default ItemLayout getSelectionHandle() {
        return getLayout();
    }

    default UUID getItemUuid() {
        throw new UnsupportedOperationException("getItemUuid");
    }

    default String getIdentifier() {
        throw new UnsupportedOperationException("getIdentifier");
    }

    /** Same as {@link #getObjectives}. */
    default List<ItemAttribute> getResponses() {
        return getObjectives();
    }

    /** Same as {@link #getProvider}. */
    default ProviderTreeNode getServices() {
        return getProvider();
    }

    default UUID getSourceId() {
        throw new UnsupportedOperationException("getSourceId");
    }

    default String getSubtitle() {
        throw new UnsupportedOperationException("getSubtitle");
    }

    /** Same as {@link #getVariable}. */
    default Variable findVariable(String name) {
        return getVariable(name);
    }

    default boolean isSelectable() {
        throw new UnsupportedOperationException("isSelectable");
    }

    default boolean isCorrectlyAnswered() {
        throw new UnsupportedOperationException("isCorrectlyAnswered");
    }

    default boolean isAttemptRecorded() {
        throw new UnsupportedOperationException("isAttemptRecorded");
    }

    default boolean isTrackingDone() {
        throw new UnsupportedOperationException("isTrackingDone");
    }

    default boolean isStarted() {
        throw new UnsupportedOperationException("isStarted");
    }

    default boolean hasModels() {
        throw new UnsupportedOperationException("hasModels");
    }

    default boolean isModelCorrect(ResponseModel model) {
        throw new UnsupportedOperationException("isModelCorrect");
    }

    default boolean hasInitialVariables() {
        throw new UnsupportedOperationException("hasInitialVariables");
    }

    default boolean isModelAnswered(ResponseModel model) {
        throw new UnsupportedOperationException("isModelAnswered");
    }

    default boolean isRequired() {
        throw new UnsupportedOperationException("isRequired");
    }

    default boolean isFlagged() {
        throw new UnsupportedOperationException("isFlagged");
    }

    default boolean isMarked() {
        throw new UnsupportedOperationException("isMarked");
    }

    default boolean isPinned() {
        throw new UnsupportedOperationException("isPinned");
    }

    default boolean isAllSkipped() {
        throw new UnsupportedOperationException("isAllSkipped");
    }

    /** Same as {@link #getScore}. */
    default Boolean getExtraFlag() {
        return getScore();
    }

    /** Same as {@link #setResponses}. */
    default void addSequenceItems(Collection<SequenceItem> items) {
        setResponses(items);
    }

    default void setAllowed(boolean allowed) {
        throw new UnsupportedOperationException("setAllowed");
    }

    default void setComment(String comment) {
        throw new UnsupportedOperationException("setComment");
    }

    default void setFlagged(boolean flagged) {
        throw new UnsupportedOperationException("setFlagged");
    }

    default void setStarted(boolean started) {
        throw new UnsupportedOperationException("setStarted");
    }

    default void setMarked(boolean marked) {
        throw new UnsupportedOperationException("setMarked");
    }

    default void setPinned(boolean pinned) {
        throw new UnsupportedOperationException("setPinned");
    }

    default void setTag(String tag) {
        throw new UnsupportedOperationException("setTag");
    }

    default void initTracker(boolean enableTracking) {
        throw new UnsupportedOperationException("initTracker");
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
