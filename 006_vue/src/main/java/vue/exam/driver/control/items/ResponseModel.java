package vue.exam.driver.control.items;

import java.util.List;
import java.util.Map;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.control.sequencing.ItemJournalEntry;
import vue.exam.driver.ui.controllers.ResponseItemView;

/**
 * The model of one response of an item: its key, value, state and limits.
 */
public interface ResponseModel {

    /** Returns the identifier of the response. */
    String getName();

    String getLabel();

    /** Returns the key under which the result records the kind of the response. */
    String getKey();

    /** Returns the values the candidate gave, none if unanswered. */
    List<String> getValues();

    /** Returns the text of the response: the correct response, once the item's rules set it. */
    String getText();

    void setText(String text);

    String getDefaultText();

    void setDescription(String description);

    InputState getInputState();

    ResponseStatus getStatus2();

    /** Returns the state of the response as the result records it. */
    String getStatus();

    /** Returns the value of the response as the result records it. */
    String getResponse();

    String getPrompt();

    int getAttempts();

    String getKeyValues();

    Map<String, String> getAttributes();

    int getMinCount();

    int getMaxCount();

    boolean isOptional();

    boolean isAnswerable();

    boolean isSkipped();

    void markSkipped();

    boolean isMarked();

    void setMarked(boolean marked);

    void setLocked(boolean locked);

    /**
     * Records whether the response is being presented to the candidate.
     */
    void setPresented(boolean presented);

    ItemJournalEntry getJournalEntry();

    void setJournalEntry(ItemJournalEntry entry);

    /**
     * Makes the controller that shows the response and takes the candidate's input.
     */
    ResponseItemView createController(int index, ContentNode node);
}
