package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.driver.ui.inputs.InputDescriptor;

/**
 * Records the candidate's input to a response of an item.
 */
public final class UpdateResponse implements Transaction {

    private static final long serialVersionUID = 1L;

    private final int itemId;

    /** The index of the response the input starts at. */
    private final int activeFrom;

    private final InputDescriptor input;

    public UpdateResponse(final int itemId, final int activeFrom, final InputDescriptor input) {
        this.itemId = itemId;
        this.activeFrom = activeFrom;
        this.input = input;
    }

    public int getItemId() {
        return itemId;
    }

    public int getActiveFrom() {
        return activeFrom;
    }

    public InputDescriptor getInput() {
        return input;
    }
}
