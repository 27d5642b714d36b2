package vue.exam.driver.control.items;

import vue.exam.driver.ui.inputs.RowInput;

/**
 * The response model of a table item: its responses are the rows the candidate filled in.
 */
public interface TableResponseModel extends ResponseModel {

    /** Returns the rows entered, {@code null} before any. */
    RowInput getInput();
}
