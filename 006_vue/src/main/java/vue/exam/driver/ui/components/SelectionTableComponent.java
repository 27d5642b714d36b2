package vue.exam.driver.ui.components;

import vue.exam.driver.ui.inputs.RowInput;

/**
 * An input component in which rows are chosen from a table of available rows into a table of
 * selected rows.
 */
public interface SelectionTableComponent extends InputComponent {

	/**
	 * Shows the rows that can be chosen and, if given, those already chosen.
	 */
	void setInput(RowInput askedInput, RowInput answeredInput);

	/**
	 * Tells that the selected rows changed.
	 */
	void onRowsSelected(SelectionTableRow[] selectedRows);

	void reset();

	/** Same as {@link #setInput(RowInput, RowInput)}: shows rows loaded for the table. */
	default void onRowsReady(RowInput rows, RowInput selection) {
		setInput(rows, selection);
	}
}
