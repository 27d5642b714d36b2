package vue.exam.driver.ui.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the data model and then the row header model to sortColumnsAscending.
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
        adapter.owner.sortColumnsAscending(adapter.owner.dataColumnModel, adapter.owner.rowHeaderColumnModel);
	}
}
