package vue.exam.driver.ui.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Moves the rows selected in the table of selected rows back to the table of available rows.
 */
class SelectionReverseOrderListener implements ActionListener 
{
	final SelectionTableComponentImpl.SelectionTableAdapter adapter;
	
	SelectionReverseOrderListener(SelectionTableComponentImpl.SelectionTableAdapter owner) {
		super();
		adapter = owner;
		
	}

	public void actionPerformed(ActionEvent pEvent)
	{
        adapter.owner.moveSelectedRows(adapter.owner.selectedTable, adapter.owner.availableTable);
	}
}
