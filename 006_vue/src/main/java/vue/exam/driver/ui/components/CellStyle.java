package vue.exam.driver.ui.components;

import javax.swing.JList;

/**
 * The colours of a cell of the drop-down list: the list's selection colours for the selected cell
 * of an enabled list, the list's own colours otherwise.
 */
final class CellStyle {

	private static final CellStyler SELECTED = new CellStyler() {
		public void styleCell(ComboBoxComponent.CustomCellRenderer renderer, JList list) {
			renderer.setBackground(list.getSelectionBackground());
			renderer.setForeground(list.getSelectionForeground());
		}
	};

	private static final CellStyler UNSELECTED = new DefaultCellStyler();

	private CellStyle() {
	}

	static CellStyler forState(boolean selected, boolean enabled) {
		return selected && enabled ? SELECTED : UNSELECTED;
	}
}
