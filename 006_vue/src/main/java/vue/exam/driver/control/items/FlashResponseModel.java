package vue.exam.driver.control.items;

import java.util.Collections;
import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.components.FlashItemInputComponent;
import vue.exam.driver.ui.components.legacyexternalitem.score.ExternalScore;
import vue.exam.driver.ui.controllers.ResponseItemView;
import vue.exam.driver.ui.inputs.ExternalItemInput;

/**
 * The response model of a Flash item: the input the movie last reported, the correct response the
 * item declares, and the state of the movie, saved when the candidate leaves it and handed back as
 * its variables when it is shown again.
 */
public final class FlashResponseModel extends BaseResponseModel {

    private final ControllerFactory factory;
    private FlashItemInputComponent component;
    private ExternalItemInput input;
    private String itemState;

    public FlashResponseModel(final ContentNode node, final ControllerFactory factory) {
        super(node, ResponseType.STRING);
        this.factory = factory;
    }

    public void attachComponent(final FlashItemInputComponent component) {
        this.component = component;
    }

    public void attachInput(final ExternalItemInput input) {
        this.input = input;
    }

    /** Saves the state of the movie shown. */
    public void saveItemState() {
        if (component != null) {
            itemState = component.getModel().getState();
        }
    }

    /** Returns the variables handed to the movie: its saved state, {@code null} before any. */
    public String getFlashVariables() {
        return itemState;
    }

    /** Returns the correct response the item declares. */
    public String getAnswerText() {
        return getNode().getAttribute(AttributeKey.FLASH_CORRECT_RESPONSE);
    }

    /** Returns the score the movie gives the response; without a movie shown, 1 for the correct response. */
    public ExternalScore findExternalScore(final String response) {
        if (component != null) {
            return component.getModel().rescore(response);
        }
        return new ExternalScore(response != null && response.equals(getAnswerText()) ? 1f : 0f);
    }

    @Override
    @SuppressWarnings("unchecked")
    public ResponseItemView createController(final int index, final ContentNode item) {
        return factory.createController(index, item, this);
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    List<String> loadValues() {
        return input == null ? Collections.<String>emptyList() : Collections.singletonList(input.getResponse());
    }

    @Override
    public InputState getInputState() {
        return input == null ? InputState.INCOMPLETE : input.getInputState();
    }

    @Override
    public String getLabel() {
        return input == null ? null : input.getResponse();
    }

    /** The response is the movie's; it is not set from text. */
    @Override
    public void setDescription(final String description) {
    }

    @Override
    public String getKey() {
        return ItemResultType.FREEFORM.getID();
    }

    @Override
    public int getMaxCount() {
        return 1;
    }

    @Override
    public int getMinCount() {
        return 1;
    }

    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public boolean isScored() {
        return getAnswerText() != null;
    }

    @Override
    public boolean isValid(final String value) {
        return true;
    }
}
