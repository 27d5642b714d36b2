/*
 * Holds the input descriptor of a scratch pad entry and the name of the item it belongs to, as a
 * transaction whose two fields are set once and then only read.
 */
package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;
import vue.exam.driver.ui.inputs.InputDescriptor;

/**
 * Records the candidate's input to the scratch pad of an item.
 */
public final class UpdateScratchPad implements Transaction {

    private static final long serialVersionUID = 1L;

    private final InputDescriptor input;

    private final String itemName;

    /**
     * Neither argument is checked, so either may be null and its getter then returns null.
     */
    public UpdateScratchPad(final InputDescriptor input, final String itemName) {
        this.input = input;
        this.itemName = itemName;
    }

    public InputDescriptor getInput() {
        return input;
    }

    public String getItemName() {
        return itemName;
    }
}
