package vue.exam.driver.ui.components;

import java.util.Comparator;

/**
 * Orders the rows of a selection table by the texts of their columns, the first column first.
 */
final class RowComparator implements Comparator<SelectionTableRow> {

	private final SelectionTableComponentImpl.RowSelectionDataModel model;

	RowComparator(SelectionTableComponentImpl.RowSelectionDataModel model) {
		this.model = model;
	}

	public int compare(SelectionTableRow first, SelectionTableRow second) {
		for (int column = 0; column < model.getColumnCount(); column++) {
			int order = String.CASE_INSENSITIVE_ORDER.compare(first.elementAt(column), second.elementAt(column));
			if (order != 0) {
				return order;
			}
		}
		return 0;
	}
}
