/*
 * Opens the window described by the cell under the cursor when a RolloverTable is clicked once;
 * the component and the cell value must be of those types.
 */
package vue.exam.driver.ui.components;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import vue.exam.core.ui.swing.components.RolloverTable;
import vue.exam.driver.ui.controller.windows.WindowDescriptor;

class WindowClickHandler extends MouseAdapter {
	public void mouseClicked(MouseEvent e) {
		// Clicks with any other count, such as the second click of a double click, do nothing.
		if ( e.getClickCount() == 1 ) {
			final RolloverTable srcTable = (RolloverTable)e.getComponent();
			final int row = srcTable.getCurrentCursorRow();
			final int col = srcTable.getCurrentCursorColumn();
			
			WindowDescriptor desc = (WindowDescriptor)srcTable.getValueAt(row, col);
			desc.open();
		}
	}
}
