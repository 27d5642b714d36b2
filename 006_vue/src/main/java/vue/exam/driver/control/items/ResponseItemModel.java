/*
 * Fits an external item to the response model. Its single string value, its completeness and its
 * label all come from whatever input the ExternalItemStore holds, read fresh on each call.
 * Controllers come from the injected factory, and the constructor fixes the response type as
 * STRING.
 */
package vue.exam.driver.control.items;

import java.util.Collections;
import java.util.List;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.sequencing.InputState;
import vue.exam.driver.result.ItemResultType;
import vue.exam.driver.ui.components.legacyexternalitem.com.ExternalItemStore;
import vue.exam.driver.ui.controllers.ResponseItemView;
import vue.exam.driver.ui.inputs.InputDescriptor;

/**
 * The response model of an external item: its one value is the input the external item last gave its
 * store.
 */
public final class ResponseItemModel extends BaseResponseModel {

    /**
     * This is a raw ControllerFactory, so createController makes an unchecked call, which is what
     * the suppression on that method covers.
     */
    private final ControllerFactory factory;
    private final ExternalItemStore store;

    public ResponseItemModel(final ContentNode node, final ControllerFactory factory, final ExternalItemStore store) {
        super(node, ResponseType.STRING);
        this.factory = factory;
        this.store = store;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ResponseItemView createController(final int index, final ContentNode item) {
        return factory.createController(index, item, this);
    }

    public ExternalItemStore getStore() {
        return store;
    }

    @Override
    public int getIndex() {
        return 0;
    }

    /**
     * Reads the store every time. No input gives an empty list; otherwise it gives a one-element
     * list of the input as a string, in line with min and max counts of 1.
     */
    @Override
    List<String> loadValues() {
        final InputDescriptor input = store.getInput();
        return input == null ? Collections.<String>emptyList() : Collections.singletonList(input.getInputAsString());
    }

    /**
     * The response is complete exactly when the store holds an input; there is no partial state.
     */
    @Override
    public InputState getInputState() {
        return store.getInput() == null ? InputState.INCOMPLETE : InputState.COMPLETE;
    }

    @Override
    public String getLabel() {
        // Also null when the store has no input yet, so callers must handle a missing label.
        final InputDescriptor input = store.getInput();
        return input == null ? null : input.getInputAsString();
    }

    /** The response is the external item's own input; it is not set from text. */
    @Override
    public void setDescription(final String description) {
    }

    /**
     * Always reports the freeform result type id, whatever the item's content says.
     */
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

    /**
     * Not required but scored, so the item may be left unanswered and still counts in scoring.
     */
    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public boolean isScored() {
        return true;
    }

    /**
     * Accepts any value, because the input comes from the external item rather than from typed
     * text.
     */
    @Override
    public boolean isValid(final String value) {
        return true;
    }
}
