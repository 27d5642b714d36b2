package vue.exam.driver.ui.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Moves the rows selected in the table of available rows to the table of selected rows.
 */
class SelectionOrderListener implements ActionListener {
	final SelectionTableComponentImpl.SelectionTableAdapter adapter;

	SelectionOrderListener(SelectionTableComponentImpl.SelectionTableAdapter owner) {
		super();
		adapter = owner;
	}

	public void actionPerformed(ActionEvent pEvent) {
		adapter.owner.moveSelectedRows(adapter.owner.availableTable, adapter.owner.selectedTable);
	}
}
