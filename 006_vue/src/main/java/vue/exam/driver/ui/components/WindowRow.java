package vue.exam.driver.ui.components;

import javax.swing.JLabel;
import javax.swing.table.TableRowSorter;

import vue.exam.core.ui.swing.components.RolloverTable;

/**
 * The header and the table of one window type in the {@link WindowManagerComponent}.
 */
final class WindowRow {

	private final JLabel header;
	private final RolloverTable table;
	private final TableRowSorter<?> sorter;

	WindowRow(JLabel header, RolloverTable table, TableRowSorter<?> sorter) {
		this.header = header;
		this.table = table;
		this.sorter = sorter;
	}

	JLabel getHeader() {
		return header;
	}

	RolloverTable getTable() {
		return table;
	}

	TableRowSorter<?> getSorter() {
		return sorter;
	}
}
