package vue.exam.driver.ui.dialog.table;

import com.dorlera.util.Validator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/**
 * Traverse through current column.
 * 
 * <p>
 * This action changes row selection for the current column.
 * </p>
 */
public final class JTableColumnTraversal extends AbstractAction {

	private static final long serialVersionUID = -5865908433716113530L;

	/**
	 * Index of the column which has to be changed.
	 */
	private final int column;

	/**
	 * Whether traversal moves down (<code>true</code>) or up
	 * (<code>false</code>).
	 */
	private final boolean traversalMode;

	/**
	 * Generate action.
	 * 
	 * @param newColumn
	 *            column index of the table which has to be changed
	 * @param newTraversalMode
	 *            whether traversal moves down (<code>true</code>) or up
	 *            (<code>false</code>)
	 */
	public JTableColumnTraversal(final int newColumn, final boolean newTraversalMode) {
		super();

		Validator.notNull(strings[0], newColumn);
		Validator.notNull(strings[1], newTraversalMode);

		column = newColumn;
		traversalMode = newTraversalMode;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * It casts event's source to a <code>JTable</code> and changes row
	 * selection according to <code>traversalMode</code>, wrapping around at
	 * either end.
	 * </p>
	 * 
	 * @param e
	 *            event that carries information about the firing source
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		Validator.notNull("", e);

		final JTable table = (JTable) e.getSource();

		int row = table.getSelectedRow();

		if (traversalMode) {
			row += 1;
			if (row < table.getRowCount()) {
				table.changeSelection(row, column, false, false);
				return;
			}
			row = 0;
			if (!NavigatorEntry.flowFlag) {
				table.changeSelection(row, column, false, false);
				return;
			}
		}
		row = row - 1;
		if (row < 0) {
			row = table.getRowCount() - 1;
		}
		table.changeSelection(row, column, false, false);
		return;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

	private static final String[] strings;

	static {
		final String[] strs = new String[2];
		int slot = 0;
		String workString = "";
		int stage = -1;
		decode: while (true) {
			final char[] chs = workString.toCharArray();
			final int length = chs.length;
			int index = 0;
			// strings of at most one character are decoded before the length check
			boolean checkLength = length > 1;
			while (true) {
				if (!checkLength) {
					char ch = chs[index];
					switch (index % 5) {
					case 0:
						ch ^= 76;
						break;
					case 1:
						ch ^= 124;
						break;
					case 2:
						ch ^= 125;
						break;
					case 3:
						ch ^= 63;
						break;
					default:
						ch ^= 98;
					}
					chs[index] = ch;
					index++;
					checkLength = true;
					continue;
				}
				if (length <= index) {
					final String decoded = new String(chs).intern();
					switch (stage) {
					case 0:
						strs[slot] = decoded;
						break decode;
					default:
						strs[slot] = decoded;
						slot = 1;
						workString = "";
						stage = 0;
						continue decode;
					}
				}
				checkLength = false;
			}
		}
		strings = strs;
	}
}
