package vue.exam.driver.ui.dialog.table;

import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.dialog.renderer.HeaderCellRenderer;
import vue.exam.driver.ui.dialog.renderer.MouseCellPositionListener;
import vue.exam.driver.ui.dialog.renderer.RendererState;
import vue.exam.driver.ui.dialog.renderer.SortDirectionListener;

/**
 * Table serving as a column header.
 */
public final class JTableColumnHeader extends JTable implements MouseCellPositionListener, SortDirectionListener {

	static final long serialVersionUID = 6660634949870889137L;

	/**
	 * Listeners which will be fired with the current mouse cell position.
	 */
	private final Collection<MouseCellPositionListener> mousePositionListeners = new ArrayList<MouseCellPositionListener>();

	/**
	 * For each <code>NavigatorEntry</code> store the corresponding
	 * <code>TableCellRenderer</code>.
	 */
	private final Map<NavigatorEntry, TableCellRenderer> renderers = new EnumMap<NavigatorEntry, TableCellRenderer>(
			NavigatorEntry.class);

	/**
	 * Listeners which will be notified whenever the sort direction changes.
	 */
	private final Collection<SortDirectionListener> sortDirectionListeners = new ArrayList<SortDirectionListener>();

	/**
	 * Generate column header table.
	 * 
	 * @param data
	 *            the data for the column header table
	 * @param columnNames
	 *            the column names
	 * @param rendererState
	 *            state shared by all the underlying cell renderers
	 * @param table
	 *            passed on to each header cell renderer
	 * @param laf
	 *            provide look and feel properties
	 * @param rc
	 *            resources used by the cell renderers
	 * @param keySelected
	 *            flag passed on to each header cell renderer
	 */
	public JTableColumnHeader(final Object[][] data, final Object[] columnNames, final RendererState rendererState, final String table,
			final LookAndFeelController laf, final ResourceContainer rc, final boolean keySelected) {

		super(data, columnNames);

		final boolean flag = NavigatorEntry.flowFlag;

		Validator.notNull(strings[2], data);
		Validator.notNull(strings[3], columnNames);
		Validator.notNull(strings[1], rendererState);
		Validator.notNull(strings[0], laf);
		Validator.notNull(strings[4], rc);

		renderers.put(NavigatorEntry.ITEM_ORDINAL, new HeaderCellRenderer(rendererState, table, laf, rc, keySelected));

		renderers.put(NavigatorEntry.ITEM_STATUS, new HeaderCellRenderer(rendererState, table, laf, rc, keySelected));

		renderers.put(NavigatorEntry.ITEM_REVIEW_FLAGGED_STATUS, new HeaderCellRenderer(rendererState, table, laf, rc, keySelected));

		renderers.put(NavigatorEntry.ITEM_COMMENT_FLAGGED_STATUS, new HeaderCellRenderer(rendererState, table, laf, rc, keySelected));

		renderers.put(NavigatorEntry.ITEM_HAS_COMMENT, new HeaderCellRenderer(rendererState, table, laf, rc, keySelected));

		Iterator<TableCellRenderer> i = renderers.values().iterator();
		boolean test = false;
		boolean interrupted = false;

		while (i.hasNext()) {
			final TableCellRenderer renderer = i.next();
			test = MouseCellPositionListener.class.isAssignableFrom(renderer.getClass());
			if (flag) {
				interrupted = true;
				break;
			}
			if (test) {
				mousePositionListeners.add((MouseCellPositionListener) renderer);
			}
		}

		// an interrupted pass continues on the same iterator only if its last renderer matched
		if (!interrupted) {
			i = renderers.values().iterator();
			test = i.hasNext();
		}

		while (test) {
			final TableCellRenderer renderer = i.next();
			if (SortDirectionListener.class.isAssignableFrom(renderer.getClass())) {
				sortDirectionListeners.add((SortDirectionListener) renderer);
			}
			if (flag) {
				break;
			}
			test = i.hasNext();
		}
	}

	@Override
	public TableCellRenderer getCellRenderer(final int row, final int column) {
		Validator.notNull(strings[5], row);
		Validator.notNull(strings[6], column);

		return renderers.get(NavigatorEntry.fromString(getModel().getColumnName(column)));
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * <strong>Note:</strong> this table is not designed for editing and so the
	 * editability of cells is always <code>false</code>
	 * </p>
	 */
	@Override
	public boolean isCellEditable(final int row, final int column) {
		return false;
	}

	@Override
	public void mouseCellPositonChanged(final int row, final int column) {
		Validator.notNull(strings[5], row);
		Validator.notNull(strings[6], column);

		for (final Iterator<MouseCellPositionListener> i = mousePositionListeners.iterator(); i.hasNext(); ) {
			i.next().mouseCellPositonChanged(row, column);
			if (NavigatorEntry.flowFlag) {
				break;
			}
		}
	}

	@Override
	public void sortDirectionChanged(final boolean ascending) {
		Validator.notNull(strings[7], ascending);

		for (final Iterator<SortDirectionListener> i = sortDirectionListeners.iterator(); i.hasNext(); ) {
			i.next().sortDirectionChanged(ascending);
			if (NavigatorEntry.flowFlag) {
				break;
			}
		}
	}

	private static final String[] strings;

	static {
		final String[] strs = new String[8];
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
						ch ^= 6;
						break;
					case 1:
						ch ^= 87;
						break;
					case 2:
						ch ^= 3;
						break;
					case 3:
						ch ^= 122;
						break;
					default:
						ch ^= 22;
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
						slot = 2;
						workString = "";
						stage = 1;
						continue decode;
					case 1:
						strs[slot] = decoded;
						slot = 3;
						workString = "";
						stage = 2;
						continue decode;
					case 2:
						strs[slot] = decoded;
						slot = 4;
						workString = "";
						stage = 3;
						continue decode;
					case 3:
						strs[slot] = decoded;
						slot = 5;
						workString = "";
						stage = 4;
						continue decode;
					case 4:
						strs[slot] = decoded;
						slot = 6;
						workString = "";
						stage = 5;
						continue decode;
					case 5:
						strs[slot] = decoded;
						slot = 7;
						workString = "";
						stage = 6;
						continue decode;
					case 6:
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
