/*
 * Lets a test taker choose rows by moving them between an upper table of available rows and a
 * lower table of selected rows, using an add and a remove button. setInput fills both tables from
 * the asked and answered RowInput. Each move reports the selected rows to listeners as a RowInput
 * through onRowsSelected, unless eventsEnabled is cleared. The outer class keeps the shared
 * widgets, headers, weights and flags. The inner adapter builds the layout, applies zoom and
 * colour changes and reads or writes descriptors, and most interface calls are simply forwarded to
 * it. Column widths follow the weights and are recomputed whenever either table is resized or
 * shown.
 */
package vue.exam.driver.ui.components;

import com.dorlera.core.ui.component.JButtonExtended;
import com.dorlera.core.ui.util.UserInterfaceUtilities;
import com.dorlera.util.Validator;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.resource.Button;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.ui.BuildFlags;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.inputs.InputBase;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.RowInput;

/**
 * Implements the component interface mostly by forwarding to one SelectionTableAdapter, and
 * extends ComponentAdapter so it can be registered as a resize and show listener on both tables.
 */
public final class SelectionTableComponentImpl extends ComponentAdapter implements SelectionTableComponent {
	
	/**
	 * Table model holding an ordered list of rows and a list of column names; every column reports
	 * String, so the String renderer registered on both tables draws every cell.
	 */
	@SuppressWarnings("serial")
	protected static class RowSelectionDataModel extends AbstractTableModel {
		static final long serialVersionUID = -4845464131946932321L;
		private final static String messages[];

		static {
			messages = new String[] { decode(""), decode("") };
		}

		/**
		 * Decodes an XOR-encoded message string.
		 */
		private static String decode(final String encoded) {
			final char chars[] = encoded.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				final int key;
				switch (i % 5) {
					case 0:key = 69;break;
					case 1:key = 69;break;
					case 2:key = 61;break;
					case 3:key = 9;break;
					default:
						key = 18;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}

		/**
		 * Grows only through addColumns; nothing here removes a column.
		 */
		private final List<String> columnIdentifiers;

		/**
		 * Not final because sort swaps in a new list.
		 */
		private List<SelectionTableRow> rows;

		/**
		 * Creates a default <code>RowSelectionDataModel</code>.
		 */
		RowSelectionDataModel() {
			columnIdentifiers = new ArrayList<String>();
			rows = new ArrayList<SelectionTableRow>();
		}

		RowSelectionDataModel(final String headers[]) {
			this();
			addColumns(headers);
		}

		/**
		 * A null array is ignored. Otherwise the names are appended after any existing columns,
		 * and a structure change is fired so the table rebuilds its header.
		 */
		public void addColumns(final String columns[]) {
			if (columns != null) {
				columnIdentifiers.addAll(Arrays.asList(columns));
				fireTableStructureChanged();
			}
		}

		/**
		 * A null array is ignored. Rows are appended unsorted, so callers call sort afterwards to
		 * restore order.
		 */
		public void addRows(final SelectionTableRow selectionRows[]) {
			if (selectionRows != null) {
				rows.addAll(Arrays.asList(selectionRows));
				fireTableDataChanged();
			}
		}

		/**
		 * Looks the row up by equals and returns -1 when it is absent.
		 */
		public int findRow(final SelectionTableRow row) {
			return rows.indexOf(row);
		}

		@Override
		public Class<String> getColumnClass(final int columnIndex) {
			return String.class;
		}

		@Override
		public int getColumnCount() {
			return columnIdentifiers.size();
		}

		/**
		 * Rejects indices outside 0 to getColumnCount()-1 with IllegalArgumentException instead of
		 * letting the list throw; the message is built around the bad index.
		 */
		@Override
		public String getColumnName(final int columnIndex) {
			if (columnIndex < 0 || columnIdentifiers.size() <= columnIndex) {
				throw new IllegalArgumentException(RowSelectionDataModel.messages[1] + columnIndex + RowSelectionDataModel.messages[0]);
			}
			return columnIdentifiers.get(columnIndex);
		}

		public SelectionTableRow getRow(final int rowIndex) {
			return rows.get(rowIndex);
		}

		@Override
		public int getRowCount() {
			return rows.size();
		}

		public SelectionTableRow[] getRows() {
			return rows.toArray(new SelectionTableRow[rows.size()]);
		}

		/**
		 * Returns the rows in the same order as the given view indices; an index outside the list
		 * throws IndexOutOfBoundsException from the list.
		 */
		public SelectionTableRow[] getRows(final int rowIndices[]) {
			final SelectionTableRow selected[] = new SelectionTableRow[rowIndices.length];
			for (int i = 0; i < rowIndices.length; i++) {
				selected[i] = rows.get(rowIndices[i]);
			}
			return selected;
		}

		@Override
		public Object getValueAt(final int rowIndex, final int columnIndex) {
			return rows.get(rowIndex).elementAt(columnIndex);
		}

		/**
		 * Removes the first equal occurrence of each row and silently skips rows that are absent;
		 * the array itself must not be null, unlike in addRows.
		 */
		public void removeRows(final SelectionTableRow removeRows[]) {
			for (final SelectionTableRow row : removeRows) {
				rows.remove(row);
			}
			fireTableDataChanged();
		}

		/**
		 * Expects indices in ascending order, as JTable.getSelectedRows returns them, because each
		 * earlier removal shifts the later rows down by one.
		 */
		public void removeRows(final int removeRowIndices[]) {
			for (int i = 0; i < removeRowIndices.length; i++) {
				// Example: indices {1,3} remove position 1 first, and then position 3-1=2, which
				// is the row that was originally at 3.
				rows.remove(removeRowIndices[i] - i);
			}
			fireTableDataChanged();
		}

		/**
		 * Sort the rows in this table.
		 */
		private void sort() {
			// Sorts a copied array with RowComparator, which is given this model, and then
			// replaces the list with a new mutable ArrayList so that later addRows and removeRows
			// still work.
			final SelectionTableRow sortedRows[] = getRows();
			Arrays.sort(sortedRows, new RowComparator(this));

			rows = new ArrayList<SelectionTableRow>(Arrays.asList(sortedRows));
		}
	}

	/**
	 * Non-static inner class that reaches the outer panel, tables, buttons, headers and flags
	 * directly; owner is the same outer instance.
	 */
	final class SelectionTableAdapter extends BaseInputComponent {
		final SelectionTableComponentImpl owner = SelectionTableComponentImpl.this;
		private final static String messages[];

		static {
			messages = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
		}

		/**
		 * Decodes an XOR-encoded message string.
		 */
		private static String decode(final String encoded) {
			final char chars[] = encoded.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				final int key;
				switch (i % 5) {
					case 0:key = 16;break;
					case 1:key = 23;break;
					case 2:key = 107;break;
					case 3:key = 100;break;
					default:
						key = 40;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}

		private SelectionTableAdapter() {
			super(false); 
		}

		/**
		 * Makes every child re-read the current look and feel and reapplies the controller's
		 * background and foreground colours; it runs after a colour scheme change and once during
		 * configuration.
		 */
		private void refreshUi() {
			if (panel instanceof JPanel) {
				for (final Component component : panel.getComponents()) {
					if (component instanceof JComponent) {
						((JComponent) component).updateUI();
					}
					// A scroll pane's scrollbar and viewport are separate from the pane itself, so
					// they are refreshed and recoloured on their own; otherwise the area below a
					// short table would keep the old background.
					if (component instanceof JScrollPane) {
						((JScrollPane) component).getVerticalScrollBar().updateUI();
						((JScrollPane) component).getViewport().setBackground(lookAndFeelController.getColor(LookAndFeelController.ColorCategory.BACKGROUND));
					}
				}
			}

			availableTable.updateUI();
			selectedTable.updateUI();
			availableTable.getTableHeader().updateUI();
			selectedTable.getTableHeader().updateUI();
			panel.setBackground(lookAndFeelController.getColor(LookAndFeelController.ColorCategory.BACKGROUND));
			addButton.updateUI();
			removeButton.updateUI();
			selectedLabel.setForeground(lookAndFeelController.getColor(LookAndFeelController.ColorCategory.FOREGROUND));
		}

		@Override
		public Class<RowInput> getInputClass() {
			return RowInput.class;
		}

		@Override
		public boolean isFixedHeight() {
			return false;
		}

		@Override
		public boolean isFixedWidth() {
			return false;
		}

		@Override
		protected void onApply(final ColorSchemeHolder colorSchemeHolder) {
			super.onApply(colorSchemeHolder);

			refreshUi();
		}

		@Override
		protected void onApply(final ZoomLevel zoom) {
			super.onApply(zoom);

			// Rebuilds every font from the unscaled SMALL font and scales it by the new factor, so
			// repeated zoom changes do not compound.
			final double zoomFactor = zoom.getFactor();

			final String smallFontName = lookAndFeelController.getFont(LookAndFeelController.FontCategory.SMALL, 96).getName();
			final int smallFontSize = lookAndFeelController.getFont(LookAndFeelController.FontCategory.SMALL, 96).getSize();
			availableTable.getTableHeader().setFont(UserInterfaceUtilities.scaleFont(new Font(smallFontName, Font.BOLD, smallFontSize),
					zoomFactor));
			selectedTable.getTableHeader().setFont(UserInterfaceUtilities.scaleFont(new Font(smallFontName, Font.BOLD, smallFontSize),
					zoomFactor));
			availableTable.setFont(UserInterfaceUtilities.scaleFont(new Font(smallFontName, Font.PLAIN, smallFontSize - 1), zoomFactor));
			selectedTable.setFont(UserInterfaceUtilities.scaleFont(new Font(smallFontName, Font.PLAIN, smallFontSize - 1), zoomFactor));
			selectedLabel.setFont(UserInterfaceUtilities.scaleFont(new Font(smallFontName, Font.PLAIN, smallFontSize), zoomFactor));
			addButton.setFont(UserInterfaceUtilities.scaleFont(new Font(smallFontName, Font.BOLD, smallFontSize), zoomFactor));
			removeButton.setFont(UserInterfaceUtilities.scaleFont(new Font(smallFontName, Font.BOLD, smallFontSize), zoomFactor));

			// Scales the base height saved in onConfigure instead of the current height; for
			// example, a base of 16 at factor 1.5 gives 24, and a later factor of 1 gives 16
			// again.
			availableTable.setRowHeight((int) (rowHeight * zoomFactor));
			selectedTable.setRowHeight((int) (rowHeight * zoomFactor));

			// Clears the preferred widths so the tables can relayout at the new font sizes; a
			// later resize event recomputes the weighted widths.
			resetColumnWidths();
		}

		@Override
		protected void onConfigure(final ContentNode contentNode) {
			// Fails if the node is null or is not a selection table.
			Validator.notNull(messages[2], contentNode);
			Validator.isEqual(messages[1], NodeType.SELECTION_TABLE, contentNode.getContentType());

			final String label = (String) contentNode.getAttribute(AttributeKey.SELECTED_LABEL);

			// The zoom that is active at configuration time is applied right away, because
			// onApply(ZoomLevel) only runs on later changes.
			final double zoomFactor = lookAndFeelController.getZoomLevel().getFactor();

			panel.setLayout(new GridBagLayout());

			// Saves the table's unscaled default row height before any scaling; onApply(ZoomLevel)
			// depends on this value.
			rowHeight = availableTable.getRowHeight();
			availableTable.setRowHeight((int) (rowHeight * zoomFactor));
			selectedTable.setRowHeight((int) (rowHeight * zoomFactor));

			final Font boldSmallFont = UserInterfaceUtilities.scaleFont(new Font(
					lookAndFeelController.getFont(LookAndFeelController.FontCategory.SMALL, 96).getName(), Font.BOLD, lookAndFeelController.getFont(
					LookAndFeelController.FontCategory.SMALL, 96).getSize()), zoomFactor);
			final Font smallFont = UserInterfaceUtilities.scaleFont(new Font(
					lookAndFeelController.getFont(LookAndFeelController.FontCategory.SMALL, 96).getName(), Font.PLAIN, lookAndFeelController.getFont(
					LookAndFeelController.FontCategory.SMALL, 96).getSize()), zoomFactor);
			// Table cells use the SMALL font one point smaller than the header and label font,
			// before scaling.
			final Font smallerFont = UserInterfaceUtilities.scaleFont(new Font(
					lookAndFeelController.getFont(LookAndFeelController.FontCategory.SMALL, 96).getName(), Font.PLAIN,
					lookAndFeelController.getFont(LookAndFeelController.FontCategory.SMALL, 96).getSize() - 1), zoomFactor);

			availableTable.getTableHeader().setFont(boldSmallFont);
			selectedTable.getTableHeader().setFont(boldSmallFont);
			availableTable.setFont(smallerFont);
			selectedTable.setFont(smallerFont);
			selectedLabel.setFont(smallFont);

			// Button captions come from the resource container, and both lookups share the same
			// group key.
			final Button addButtonResource = resourceContainer.getButtonResource(messages[3], messages[0]);
			addButton.setText(addButtonResource.getText());

			final Button removeButtonResource = resourceContainer.getButtonResource(messages[3], messages[5]);
			removeButton.setText(removeButtonResource.getText());

			// Falls back to a fixed message when the node has no selected-label attribute.
			if (label == null) {
				selectedLabel.setText(messages[4]);
			} else {
				selectedLabel.setText(label);
			}

			// Action listeners are added here, so configuring the same adapter twice would attach
			// a second listener to each button.
			addButton.addActionListener(new SelectionOrderListener(this));
			removeButton.addActionListener(new SelectionReverseOrderListener(this));

			refreshUi();

			addButton.setBorderPainted(true);
			removeButton.setBorderPainted(true);
			addButton.setFocusPainted(true);
			removeButton.setFocusPainted(true);

			addButton.setHorizontalAlignment(SwingConstants.LEFT);
			removeButton.setHorizontalAlignment(SwingConstants.LEFT);
			addButton.setFont(boldSmallFont);
			removeButton.setFont(boldSmallFont);

			// Column 0 stacks the available table (row 0), the label (row 1) and the selected
			// table (row 2); column 1 holds the add button beside row 0 and the remove button
			// beside row 2.
			final GridBagConstraints c = new GridBagConstraints();

			c.anchor = GridBagConstraints.NORTHWEST;
			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 1;
			c.weighty = 1;
			c.fill = GridBagConstraints.BOTH;

			panel.add(new JScrollPane(availableTable), c);

			// Both tables keep weighty 1, so they share the extra height equally.
			c.gridy = 2;
			panel.add(new JScrollPane(selectedTable), c);

			// The label row takes no extra height and gets a 5-pixel top gap from the table above
			// it.
			c.weighty = 0;
			c.gridy = 1;
			c.insets = new Insets(5, 0, 0, 0);
			panel.add(selectedLabel, c);

			// The buttons keep their natural size, sit 5 pixels right of the tables and are
			// anchored to the bottom-left of their cells.
			c.weighty = 1;
			c.gridx = 1;
			c.gridy = 0;
			c.weightx = 0;
			c.fill = GridBagConstraints.NONE;
			c.insets = new Insets(0, 5, 0, 0);
			c.anchor = GridBagConstraints.SOUTHWEST;
			panel.add(addButton, c);

			c.gridy = 2;
			panel.add(removeButton, c);
		}

		@Override
		protected JComponent createComponent() {
			return panel;
		}

		@Override
		protected InputDescriptor createDescriptor() {
			// Snapshot of the current headers, weights and rows of the selected table.
			return new RowInput(headers, weights, ((RowSelectionDataModel) selectedTable.getModel()).getRows());
		}

		@Override
		protected void applyDescriptor(final InputDescriptor inputDescriptor, final boolean silent) {
			final SelectionTableRow rows[] = ((RowInput) inputDescriptor).getRows();
			// When silent is false, eventsEnabled is cleared while the rows move, so the
			// onRowsSelected call below fires no event, and the saved value is restored at the
			// end. When silent is true, the flag is left as it is.
			final boolean tmpEventsEnabled = eventsEnabled;
			if (!silent) {
				eventsEnabled = false;
			}
			// First returns every selected row to the available table and installs an empty
			// selected model. The descriptor's rows are then moved across, matched by equals.
			transferRows();
			((RowSelectionDataModel) availableTable.getModel()).removeRows(rows);
			((RowSelectionDataModel) selectedTable.getModel()).addRows(rows);
			onRowsSelected(((RowSelectionDataModel) selectedTable.getModel()).getRows());
			// Both tables are re-sorted because rows were appended on both sides.
			sortModel(availableTable);
			sortModel(selectedTable);
			updateColumnWidths();
			if (!silent) {
				eventsEnabled = tmpEventsEnabled;
			}
		}

		@Override
		protected void applyState(final boolean state) {
			// Enables or disables only the two buttons; the tables stay scrollable.
			addButton.setEnabled(state);
			removeButton.setEnabled(state);
		}

		@Override
		protected void applyValue(final ComponentMarker3 value) {
		}

		@Override
		protected void applyViewMode(final ViewMode viewMode) {
		}
	}

	/**
	 * Puts the cell's rendered text into its tooltip, so the full value shows on hover even when
	 * the column is narrower than the text.
	 */
	@SuppressWarnings("serial")
	private static class StringRenderer extends DefaultTableCellRenderer {
		static final long serialVersionUID = 5677978331737980017L;

		@Override
		public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
				final boolean hasFocus, final int row, final int column) {
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			setToolTipText(getText());
			return this;
		}
	}

	private static final String messages[];

	static {
		messages = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };
	}

	/**
	 * Decodes an XOR-encoded message string.
	 */
	private static String decode(final String encoded) {
		final char chars[] = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
				case 0:key = 116;break;
				case 1:key = 36;break;
				case 2:key = 37;break;
				case 3:key = 126;break;
				default:
					key = 82;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Created in the constructor and receives most of the interface calls.
	 */
	private SelectionTableAdapter adapter;

	/**
	 * Column names from the last setInput; these also set how many columns resetColumnWidths and
	 * updateColumnWidths touch.
	 */
	private String headers[] = new String[0];

	/**
	 * Relative column widths from the last setInput. The array may be null, and updateColumnWidths
	 * then does nothing.
	 */
	private Integer weights[] = new Integer[0];

	private final JComponent panel = new JPanel();

	private final ErrorHandler errorHandler;

	/**
	 * Unscaled row height captured in onConfigure; zoomed heights are derived from it.
	 */
	private int rowHeight;

	private final LookAndFeelController lookAndFeelController;

	/**
	 * Gate checked by onRowsSelected before it fires an InputEvent; only applyDescriptor changes
	 * it.
	 */
	private boolean eventsEnabled = true;

	private final AbstractButton removeButton = new JButtonExtended();

	private final ResourceContainer resourceContainer;

	private final JLabel selectedLabel = new JLabel();

	final RowLimitedTable selectedTable = new RowLimitedTable(new RowSelectionDataModel());

	private final AbstractButton addButton = new JButtonExtended();

	final RowLimitedTable availableTable = new RowLimitedTable(new RowSelectionDataModel());

	private ComponentOrientation componentOrientation = ComponentOrientation.LEFT_TO_RIGHT;

	/**
	 * Each of the three collaborators is checked for null before it is stored.
	 */
	public SelectionTableComponentImpl(final LookAndFeelController colorSchemeHolder, final ResourceContainer resourceContainer2,
			final ErrorHandler errorEventHandler) {
		Validator.notNull(messages[1], colorSchemeHolder);
		Validator.notNull(messages[0], resourceContainer2);
		Validator.notNull(messages[2], errorEventHandler);

		lookAndFeelController = colorSchemeHolder;
		resourceContainer = resourceContainer2;
		errorHandler = errorEventHandler;

		adapter = new SelectionTableAdapter();

		// Registers this instance on both tables so that resizing or showing either one recomputes
		// the column widths.
		availableTable.addComponentListener(this);
		selectedTable.addComponentListener(this);

		// Both tables get their own renderer instance, since a DefaultTableCellRenderer is reused
		// as the painted component for each cell.
		availableTable.setDefaultRenderer(String.class, new StringRenderer());
		selectedTable.setDefaultRenderer(String.class, new StringRenderer());
	}

	@Override
	public boolean acceptsInitialFocus() {
		return false;
	}

	@Override
	public void addListener(final InputBase listener) {
		adapter.addListener(listener);
	}

	@Override
	public void apply(final AntiAliasEvent event) {
	}

	@Override
	public void apply(final BorderSetting event) {
	}

	@Override
	public void apply(final BuildFlags event) {
	}

	@Override
	public void apply(final ColorSchemeHolder event) {
		adapter.apply(event);
	}

	@Override
	public void apply(final FontSpec event) {
	}

	@Override
	public void apply(final HighlightDecoration event) {
	}

	@Override
	public void apply(final MediaHolder event) {
	}

	@Override
	public void apply(final ZoomLevel event) {
		adapter.apply(event);
	}

	@Override
	public void clear() {
		adapter.clear();
	}

	@Override
	public void clear2() {
		adapter.clear2();
	}

	/**
	 * Copies the selected rows of table into target, then deletes them from table by index in
	 * ascending order. The source keeps its sorted order, so only the target is re-sorted.
	 */
	void moveSelectedRows(final JTable table, final JTable target) {
		final int rows[] = table.getSelectedRows();
		if (rows != null && rows.length > 0) {
			((RowSelectionDataModel) target.getModel()).addRows(((RowSelectionDataModel) table.getModel()).getRows(rows));
			((RowSelectionDataModel) table.getModel()).removeRows(rows);
			// Reports the contents of the selected table whichever direction the rows moved.
			onRowsSelected(((RowSelectionDataModel) selectedTable.getModel()).getRows());
		}
		// The sort runs even when nothing was selected.
		sortModel(target);
	}

	/**
	 * Returns every selected row to the available table and then gives the selected table a fresh
	 * empty model with the current headers.
	 */
	private void transferRows() {
		((RowSelectionDataModel) availableTable.getModel()).addRows(((RowSelectionDataModel) selectedTable.getModel()).getRows());
		selectedTable.setModel(new RowSelectionDataModel(headers));
	}

	/**
	 * Both tables receive widths computed from the available table's width, so they line up column
	 * by column.
	 */
	@Override
	public void componentResized(final ComponentEvent e) {
		updateColumnWidths();
	}

	@Override
	public void componentShown(final ComponentEvent e) {
		updateColumnWidths();

	}

	@Override
	public void configure(final ContentNode contentNode) {
		adapter.configure(contentNode);
	}

	@Override
	public void onRowsSelected(final SelectionTableRow[] onRowsSelected) {
		// Fires only while eventsEnabled is set. Any Throwable thrown while building or
		// dispatching the event goes to the error handler and does not propagate to the caller,
		// such as a button action.
		try {
			if (eventsEnabled) {
				adapter.fireEvent(new InputEvent(this, new RowInput(headers, weights, onRowsSelected)));
			}

		} catch (final Throwable th) {
			errorHandler.handle(th);
		}
	}

	@Override
	public JComponent getComponent() {
		return adapter.getComponent();
	}

	@Override
	public ComponentOrientation getComponentOrientation() {
		return componentOrientation;
	}

	@Override
	public InputDescriptor getDescriptor() {
		return adapter.getDescriptor();
	}

	@Override
	public Class<RowInput> getInputClass() {
		return adapter.getInputClass();
	}

	@Override
	public void interrupt() {
	}

	@Override
	public boolean isAccommodationSupported() {
		return true;
	}

	@Override
	public boolean isCompletelyViewed() {
		return true;
	}

	@Override
	public boolean isExhibitsViewedCompletely() {
		return true;
	}

	@Override
	public boolean isFixedHeight() {
		return adapter.isFixedHeight();
	}

	@Override
	public boolean isFixedSize() {
		return adapter.isFixedSize();
	}

	@Override
	public boolean isFixedWidth() {
		return adapter.isFixedWidth();
	}

	@Override
	public boolean isReconfigurable() {
		return adapter.isReconfigurable();
	}

	@Override
	public boolean isTimeoutAllowed() {
		return true;
	}

	@Override
	public void layoutComplete() {
		adapter.layoutComplete();
	}

	@Override
	public void release() {
		adapter.release();
	}

	@Override
	public void setComponentOrientation(final ComponentOrientation o) {
		Validator.notNull(messages[4], o);

		componentOrientation = o;
	}

	@Override
	public void removeListener(final InputBase listener) {
		adapter.removeListener(listener);
	}

	/**
	 * Works over headers.length columns, so each table must have at least that many columns.
	 */
	private void resetColumnWidths() {
		for (int i = 0; i < headers.length; i++) {
			availableTable.getColumnModel().getColumn(i).setPreferredWidth(0);
			selectedTable.getColumnModel().getColumn(i).setPreferredWidth(0);
		}
	}

	@Override
	public void revert(final BuildFlags state) {
	}

	@Override
	public void setEnabled(final boolean enabled) {
		// Only changes whether the panel takes focus when asked; the buttons are switched through
		// applyState instead.
		panel.setRequestFocusEnabled(enabled);
	}

	/**
	 * Headers and weights come only from the asked input. Both tables get fresh models, so earlier
	 * rows and selections are discarded.
	 */
	@Override
	public void setInput(final RowInput askedInput, final RowInput answeredInput) {
		headers = askedInput.getHeaders();
		weights = askedInput.getWeights();

		// New models start empty, and the widths are set before any rows arrive because they
		// depend only on the table size and the weights.
		availableTable.setModel(new RowSelectionDataModel(headers));
		selectedTable.setModel(new RowSelectionDataModel(headers));

		updateColumnWidths();

		((RowSelectionDataModel) availableTable.getModel()).addRows(askedInput.getRows());

		// A null answer leaves the selected table empty. Answered rows are added without being
		// removed from the available table.
		if (answeredInput != null) {
			((RowSelectionDataModel) selectedTable.getModel()).addRows(answeredInput.getRows());
		}

		sortModel(availableTable);
		sortModel(selectedTable);
	}

	@Override
	public void setInteractive(final boolean state) {
		adapter.setInteractive(state);
	}

	@Override
	public void reset() {
		// This component does not support reset and throws each time it is called.
		throw new IllegalStateException(messages[3]);
		
	}

	@Override
	public void setDescriptor(final InputDescriptor inputAnswer) {
		adapter.setDescriptor(inputAnswer);
	}

	@Override
	public void setDescriptorWithFlag(final InputDescriptor inputAnswer, final boolean flag) {
		adapter.setDescriptorWithFlag(inputAnswer, flag);
	}

	@Override
	public void setCompleted(final boolean completed) {
		adapter.setCompleted(completed);
	}

	@Override
	public void onEvent(final ComponentMarker3 value) {
		adapter.onEvent(value);
	}

	@Override
	public void onViewModeChanged(final ViewMode viewMode) {
		adapter.onViewModeChanged(viewMode);
	}

	@Override
	public void setVisible(final boolean visible) {
		adapter.setVisible(visible);
	}

	/**
	 * Static helper that requires the table's model to be a RowSelectionDataModel and throws
	 * ClassCastException otherwise.
	 */
	private static void sortModel(final JTable table) {
		((SelectionTableComponentImpl.RowSelectionDataModel) table.getModel()).sort();
	}

	/**
	 * Splits the available table's current width across the columns in proportion to the weights.
	 */
	private void updateColumnWidths() {
		if (weights == null) {
			return;
		}

		// Integer weights are unboxed to float here; an empty array gives a sum of 0.
		float sumWeights = 0;
		for (final float element : weights) {
			sumWeights += element;
		}

		// With no weights or only zero weights, nothing changes.
		if (sumWeights > 0) {
			// Before the first layout the width is 0, so every column gets 0 until a resize event
			// runs this again.
			final int width = (new Double(availableTable.getSize().getWidth()).intValue());
			final int widths[] = new int[weights.length];

			float total = 0;
			// Example: width 400 with weights {1,2,1} gives a sum of 4 and chunks 100, 200, then
			// 400-300=100. With width 100 and weights {1,1,1}, the chunks 33.3, 33.3 and 33.3
			// become 33 each.
			for (int i = 0, l = weights.length; i < l; i++) {
				// the last column takes the remaining width
				final float chunk = (i + 1 == l) ? width - total : width * (weights[i] / sumWeights);
				widths[i] = (int) chunk;
				// The total adds the unrounded chunks, so the last column absorbs only the float
				// difference, and the integer widths can add up to slightly less than the full
				// width.
				total += chunk;
			}

			// Loops over headers, not weights, so weights must have at least as many entries as
			// headers.
			for (int i = 0, l = headers.length; i < l; i++) {
				availableTable.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
				selectedTable.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
			}
		}
	}
}
