package vue.exam.driver.ui.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the row header model and then the data model to sortColumnsAscending.
 */
class SelectionOrderListener implements ActionListener {
	final SelectionTableComponentImpl.SelectionTableAdapter adapter;

	SelectionOrderListener(SelectionTableComponentImpl.SelectionTableAdapter owner) {
		super();
		adapter = owner;
	}

	public void actionPerformed(ActionEvent pEvent) {
		adapter.owner.sortColumnsAscending(adapter.owner.rowHeaderColumnModel, adapter.owner.dataColumnModel);
	}
}
