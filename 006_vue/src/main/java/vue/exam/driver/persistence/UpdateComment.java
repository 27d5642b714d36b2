/*
 * Transaction recording one candidate comment together with the name of the item it belongs to.
 */
package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Records the candidate's comment on an item.
 */
public final class UpdateComment implements Transaction {

    private static final long serialVersionUID = 1L;

    private final String comment;

    private final String itemName;

    /**
     * Argument order is comment first, then item name. Both are strings, so swapping them still
     * compiles and silently files the comment under the wrong item.
     */
    public UpdateComment(final String comment, final String itemName) {
        this.comment = comment;
        this.itemName = itemName;
    }

    public String getComment() {
        return comment;
    }

    public String getItemName() {
        return itemName;
    }
}
