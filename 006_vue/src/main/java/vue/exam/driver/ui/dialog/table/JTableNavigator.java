/*
 * Displays navigator rows in a JTable whose renderer for each column is picked by the model's
 * column name, mapped to a NavigatorEntry and looked up in an EnumMap filled once by the
 * constructor. Each renderer wraps a column-specific renderer in a DecoratedCellRenderer, and all
 * of them share one RendererState. Mouse cell positions reported to the table are passed on to
 * those renderers that are themselves position listeners, and mouse motion switches the cursor.
 * The static NavigatorEntry.flowFlag is read by the constructor, by the forwarding loop and by the
 * cursor logic, and the constructor may write it.
 */
package vue.exam.driver.ui.dialog.table;

import com.dorlera.util.Validator;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.Event;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.dialog.renderer.CommentFlagRenderer;
import vue.exam.driver.ui.dialog.renderer.DecoratedCellRenderer;
import vue.exam.driver.ui.dialog.renderer.HasCommentRenderer;
import vue.exam.driver.ui.dialog.renderer.ItemOrdinalCellRenderer;
import vue.exam.driver.ui.dialog.renderer.MouseCellPositionListener;
import vue.exam.driver.ui.dialog.renderer.RendererState;
import vue.exam.driver.ui.dialog.renderer.ReviewFlagRenderer;
import vue.exam.driver.ui.dialog.renderer.StatusCellRenderer;

/**
 * Navigator table using a dedicated cell renderer per column.
 */
public final class JTableNavigator extends JTable implements MouseCellPositionListener {

	static final long serialVersionUID = 3425758399254666254L;

	/**
	 * Listeners which will be fired with the current mouse cell position.
	 */
	private final Collection<MouseCellPositionListener> mousePositionListeners = new LinkedList<MouseCellPositionListener>();

	/**
	 * For each <code>NavigatorEntry</code> store the corresponding
	 * <code>TableCellRenderer</code>.
	 */
	private final Map<NavigatorEntry, TableCellRenderer> renderers = new EnumMap<NavigatorEntry, TableCellRenderer>(NavigatorEntry.class);

	/**
	 * Generate navigator table.
	 * 
	 * @param tableModel
	 *            the underlying model for the navigator table
	 * @param rendererState
	 *            state shared by all the underlying cell renderers
	 * @param laf
	 *            provide look and feel properties
	 * @param rc
	 *            resources used by the cell renderers
	 * @param keySelected
	 *            flag passed on to the ordinal and status cell renderers
	 */
	public JTableNavigator(final TableModel tableModel, final RendererState rendererState, final LookAndFeelController laf,
			final ResourceContainer rc, final boolean keySelected) {

		// The model must be handed to super first because getCellRenderer reads getModel().
		super(tableModel);

		final boolean flag = NavigatorEntry.flowFlag;

		Validator.notNull(strings[1], tableModel);
		Validator.notNull(strings[2], rendererState);
		Validator.notNull(strings[0], laf);
		Validator.notNull(strings[3], rc);

		// Only the ordinal and status renderers receive keySelected; the two flag renderers and
		// the comment renderer are built from laf and rc alone.
		renderers.put(NavigatorEntry.ITEM_ORDINAL, new DecoratedCellRenderer(rendererState, laf, new ItemOrdinalCellRenderer(laf, rc,
				keySelected)));

		renderers.put(NavigatorEntry.ITEM_STATUS, new DecoratedCellRenderer(rendererState, laf, new StatusCellRenderer(laf, rc, keySelected)));

		renderers.put(NavigatorEntry.ITEM_REVIEW_FLAGGED_STATUS, new DecoratedCellRenderer(rendererState, laf, new ReviewFlagRenderer(laf, rc)));

		renderers.put(NavigatorEntry.ITEM_COMMENT_FLAGGED_STATUS,
				new DecoratedCellRenderer(rendererState, laf, new CommentFlagRenderer(laf, rc)));

		renderers.put(NavigatorEntry.ITEM_HAS_COMMENT, new DecoratedCellRenderer(rendererState, laf, new HasCommentRenderer(laf, rc)));

		// EnumMap iterates in NavigatorEntry declaration order, so listeners are registered in
		// that order; when flag is true, only the first renderer is tested before the loop stops.
		for (final TableCellRenderer renderer : renderers.values()) {
			if (MouseCellPositionListener.class.isAssignableFrom(renderer.getClass())) {
				mousePositionListeners.add((MouseCellPositionListener) renderer);
			}
			if (flag) {
				break;
			}
		}

		// The flag is written only when Event.flowCounter is non-zero, and it is set to the
		// opposite of the value read at the start of this constructor.
		if ((Event.flowCounter != 0)) {
			NavigatorEntry.flowFlag = !flag;
		}
	}

	@Override
	public TableCellRenderer getCellRenderer(final int row, final int column) {
		Validator.notNull(strings[4], row);
		Validator.notNull(strings[5], column);

		// The column index is given to the model unchanged, and the renderer is then chosen by
		// that column's name rather than by its position.
		return renderers.get(NavigatorEntry.fromString(getModel().getColumnName(column)));
	}

	@Override
	public void mouseCellPositonChanged(final int row, final int column) {
		Validator.notNull(strings[4], row);
		Validator.notNull(strings[5], column);

		// Each call is delivered in registration order, and the loop stops after the first
		// listener while flowFlag is true.
		for (final Iterator<MouseCellPositionListener> i = mousePositionListeners.iterator(); i.hasNext(); ) {
			i.next().mouseCellPositonChanged(row, column);
			if (NavigatorEntry.flowFlag) {
				break;
			}
		}
	}

	/**
	 * Show a hand cursor while the mouse is over the first column and the
	 * default cursor elsewhere.
	 * 
	 * @param event
	 *            event the mouse event
	 */
	@Override
	public void processMouseMotionEvent(final MouseEvent event) {
		Validator.notNull("", event);

		// columnAtPoint returns -1 when the point lies past the last column, so that case falls
		// through to the default cursor.
		if (columnAtPoint(event.getPoint()) == 0) {
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			if (NavigatorEntry.flowFlag) {
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		} else {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		// Calling super keeps the table's registered mouse motion listeners receiving the event
		// after the cursor has been set.
		super.processMouseMotionEvent(event);
	}

	private static final String[] strings;

	static {
		// Stage starts at -1, so the default branch fills slot 0; stages 0 to 3 then fill slots 1
		// to 4, and stage 4 fills slot 5 and leaves the loop.
		final String[] strs = new String[6];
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
				// Each pass changes one character, using the key that index % 5 selects, and then
				// sets checkLength so the end of the array is tested before the next character.
				if (!checkLength) {
					char ch = chs[index];
					switch (index % 5) {
					case 0:
						ch ^= 11;
						break;
					case 1:
						ch ^= 7;
						break;
					case 2:
						ch ^= 77;
						break;
					case 3:
						ch ^= 35;
						break;
					default:
						ch ^= 47;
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
