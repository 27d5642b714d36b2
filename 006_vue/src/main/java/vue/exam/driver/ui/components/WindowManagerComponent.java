package vue.exam.driver.ui.components;

import com.dorlera.core.ui.component.VetoableListSelectionModel;
import com.dorlera.util.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.ui.swing.components.RolloverTable;
import vue.exam.driver.ui.controller.windows.WindowDescriptor;
import vue.exam.driver.ui.controller.windows.WindowDescriptor.WindowType;
import vue.exam.driver.ui.controller.windows.WindowManager;
import vue.exam.driver.ui.dialog.DialogLookup;
import vue.exam.driver.ui.dialog.MementoOriginator;
import vue.exam.driver.ui.frame.component.FrameComponentTag;
import vue.exam.driver.ui.frame.component.TaggedFrameComponent;

/**
 * A component that displays the open windows, grouped by window type.
 */
public class WindowManagerComponent extends JPanel implements TaggedFrameComponent
{
	static final long serialVersionUID = 1085971128278318987L;

	/**
	 * Encoded string constants, decoded when the class is loaded.
	 */
	private static final String[] STRINGS = new String[]
	{
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};

	/**
	 * Apache log4j object for logging.
	 */
	private static final Category LOG = Logger.getLogger(WindowManagerComponent.class);

	private static final FrameComponentTag TAG = FrameComponentTag.WINDOW_MANAGER;
	private static final java.awt.Insets HEADER_INSETS = new java.awt.Insets(3, 3, 3, 3);
	private static final java.awt.Insets EMPTY_INSETS = new java.awt.Insets(0, 0, 0, 0);

	private static final Map<Character, String> HTML_ESCAPE_REPLACEMENTS = createHTMLEscapeReplacements();

	private static final Comparator<WindowDescriptor> TITLE_COMPARATOR = new TitleComparator();

	private static final MementoOriginator NULL_RESTORABLE = new MementoHolder();
	
	/**
	 * Specifies whether or not to display all window types, even if there are
	 * no windows open for a particular type.
	 */
	private final boolean displayEmptyTypes;

	/**
	 * Specifies whether or not to display all window types that have been
	 * filtered out.
	 */
	private final boolean displayFilteredTypes;

	/**
	 * Specifies the renderer used for window descriptors.
	 */
	private final WindowDescriptorCellRenderer cellRenderer;

	private final Map<WindowType, WindowRow> components;

	/**
	 * The click handler for the window table cells.
	 */
	private final MouseListener clickHandler;

	private final TableModelListener tableModelListener;

	public WindowManagerComponent(final WindowManager manager, final ResourceContainer resources)
	{
		super(new GridBagLayout());

		Validator.notNull(STRINGS[8], manager);
		Validator.notNull(STRINGS[3], resources);

		this.cellRenderer = new WindowDescriptorCellRenderer();
		this.clickHandler = new WindowClickHandler();
		this.components = new EnumMap<WindowType, WindowRow>(WindowType.class);

		final List<String> typeList;

		typeList = resources.getOrderedPropertyListResource(STRINGS[1], STRINGS[9]);

		WindowManagerComponent.LOG.debug(STRINGS[6] + typeList);

		this.displayEmptyTypes = Boolean.parseBoolean(resources.getPropertyResource(STRINGS[1], STRINGS[7]));
		this.displayFilteredTypes = Boolean.parseBoolean(resources.getPropertyResource(STRINGS[1],
				STRINGS[2]));

		final VetoableListSelectionModel selectionModel = new VetoableListSelectionModel();
		selectionModel.addSelectionValidator(new SelectionValidator(this));

		this.tableModelListener = new TableModelChangeListener(this);
		final WindowFilter rowFilter = new WindowFilter(this);

		manager.getFilterDocument().addDocumentListener(rowFilter);

		final List<RowSorter.SortKey> sortKeys = Arrays.asList(new RowSorter.SortKey(0, SortOrder.ASCENDING));

		final GridBagConstraints gc = new GridBagConstraints();
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.FIRST_LINE_START;
		gc.gridx = 0;
		gc.gridy = 0;
		gc.gridheight = 1;
		gc.gridwidth = 1;
		gc.weightx = 1;
		gc.weighty = 0;

		for(final String listEntry : typeList)
		{
			final String typeName = listEntry.trim();
			final WindowType windowType = WindowType.fromTypeName(typeName);
			final String typeHeader = resources.getPropertyResource(STRINGS[0], windowType.getTypeName());

			final JLabel header = new JLabel();
			header.setText(STRINGS[4] + typeHeader + STRINGS[5]);
			header.setBorder(new javax.swing.border.EmptyBorder(3, 5, 3, 5));

			gc.gridy++;
			gc.insets = WindowManagerComponent.HEADER_INSETS;
			this.add(header, gc);

			gc.insets = WindowManagerComponent.EMPTY_INSETS;

			final TableModel model = manager.getTableModel(windowType);
			model.addTableModelListener(this.tableModelListener);

			final RolloverTable table = new RolloverTable(model);

			final TableRowSorter sorter = new TableRowSorter<TableModel>(model);
			sorter.setRowFilter(rowFilter);
			sorter.setComparator(0, WindowManagerComponent.TITLE_COMPARATOR);
			sorter.setSortKeys(sortKeys);

			table.setRowSorter(sorter);
			table.setShowGrid(false);
			table.setDefaultRenderer(WindowDescriptor.class, cellRenderer);
			table.setFocusable(false);
			table.setSelectionModel(selectionModel);
			table.setBorder(new javax.swing.border.EmptyBorder(0, 0, 0, 0));
			table.addMouseListener(clickHandler);

			gc.gridy++;
			this.add(table, gc);

			this.components.put(windowType, new WindowRow(header, table, sorter));
		}

		gc.gridy++;
		gc.fill = GridBagConstraints.BOTH;
		gc.weighty = 1;
		this.add(Box.createVerticalGlue(), gc);

		this.updateComponentVisibility();
	}

	@Override
	public void addNotify()
	{
		super.addNotify();

		// listen again to the models that removeNotify left (once: the constructor listens already);
		// a model tells its later listeners first, so each table comes after, as in the constructor
		for(final Iterator<WindowRow> i = this.components.values().iterator(); i.hasNext();)
		{
			final JTable table = i.next().getTable();
			table.getModel().removeTableModelListener(this.tableModelListener);
			table.getModel().removeTableModelListener(table);
			table.getModel().addTableModelListener(this.tableModelListener);
			table.getModel().addTableModelListener(table);
		}
		this.updateComponentVisibility();

		DialogLookup.findRestorableDialog(this).addRestorable(WindowManagerComponent.NULL_RESTORABLE);
	}

	/**
	 * Returns this window manager as its own view.
	 * 
	 * @return <code>JComponent</code> containing this manager.
	 */
	@Override
	public JComponent getView()
	{
		return this;
	}

	/**
	 * @see vue.exam.driver.ui.frame.component.TaggedFrameComponent#getTagName()
	 */
	@Override
	public String getTagName()
	{
		return WindowManagerComponent.TAG.getTagName();
	}

	@Override
	public void removeNotify()
	{
		for(final Iterator<WindowRow> i = this.components.values().iterator(); i.hasNext();)
		{
			i.next().getTable().getModel().removeTableModelListener(this.tableModelListener);
		}

		super.removeNotify();
	}

	public void setAntiAliasingEnabled(final boolean antiAliased)
	{
		this.cellRenderer.setAntiAliasingEnabled(antiAliased);
	}

	public void setCellHeight(final int height)
	{
		for(final Iterator<WindowRow> i = this.components.values().iterator(); i.hasNext();)
		{
			i.next().getTable().setRowHeight(height);
		}
	}

	/**
	 * Sets the locale-specific orientation of this component.
	 * 
	 * @param compOrientation
	 *            the <code>ComponentOrientation</code> of the component.
	 */
	@Override
	public void setComponentOrientation(final ComponentOrientation compOrientation)
	{
		super.setComponentOrientation(compOrientation);

		this.cellRenderer.setComponentOrientation(compOrientation);
	}

	public void setDescriptorBackground(final Color background)
	{
		this.cellRenderer.setBackground(background);
	}

	public void setDescriptorFont(final Font font)
	{
		this.cellRenderer.setCellFont(font);
	}

	public void setDescriptorForeground(final Color foreground)
	{
		this.cellRenderer.setForeground(foreground);
	}

	public void setDescriptorBorder(final Border border)
	{
		this.cellRenderer.setCellBorder(border);
	}

	public void setHeaderBackground(final Color background)
	{
		for(final Iterator<WindowRow> i = this.components.values().iterator(); i.hasNext();)
		{
			i.next().getHeader().setBackground(background);
		}
	}

	public void setHeaderFont(final Font font)
	{
		for(final Iterator<WindowRow> i = this.components.values().iterator(); i.hasNext();)
		{
			i.next().getHeader().setFont(font);
		}
	}

	public void setHeaderForeground(final Color foreground)
	{
		for(final Iterator<WindowRow> i = this.components.values().iterator(); i.hasNext();)
		{
			i.next().getHeader().setForeground(foreground);
		}
	}

	public void setHeaderOpaque(final boolean opaque)
	{
		for(final Iterator<WindowRow> i = this.components.values().iterator(); i.hasNext();)
		{
			i.next().getHeader().setOpaque(opaque);
		}
	}

	final void updateComponentVisibility()
	{
		for(final Iterator<WindowRow> i = this.components.values().iterator(); i.hasNext();)
		{
			final WindowRow row = i.next();

			row.getSorter().allRowsChanged();

			final boolean viewNotEmpty = row.getSorter().getViewRowCount() > 0;
			final boolean modelNotEmpty = row.getSorter().getModelRowCount() > 0;
			final boolean visible = this.displayEmptyTypes || viewNotEmpty
					|| (this.displayFilteredTypes && modelNotEmpty);

			row.getHeader().setVisible(visible);
			row.getTable().setVisible(visible);
		}
	}

	private static Map<Character, String> createHTMLEscapeReplacements()
	{
		final Map<Character, String> map = new HashMap<Character, String>(4);
		map.put('&', WindowManagerComponent.STRINGS[12]);
		map.put('<', WindowManagerComponent.STRINGS[10]);
		map.put('>', WindowManagerComponent.STRINGS[11]);
		map.put('"', WindowManagerComponent.STRINGS[13]);

		return map;
	}

	/**
	 * Decodes a string constant by XOR-ing each character with a rotating key.
	 */
	private static String decode(final String encoded)
	{
		final char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++)
		{
			final int key;
			switch(i % 5)
			{
				case 0:
					key = 3;
					break;
				case 1:
					key = 76;
					break;
				case 2:
					key = 70;
					break;
				case 3:
					key = 93;
					break;
				default:
					key = 118;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static class WindowDescriptorCellRenderer extends DefaultTableCellRenderer
	{
		static final long serialVersionUID = 2152844338828713292L;

		/**
		 * Encoded markup fragments, decoded when the class is loaded.
		 */
		private static final String[] STRINGS = new String[]
		{
			decode(""), decode(""), decode(""), decode("")
		};

		private boolean antiAliasingEnabled;
		private Border cellBorder = new javax.swing.border.EmptyBorder(0, 0, 0, 0);
		private Font cellFont;

		/**
		 * Replaces HTML special characters in the title with their escapes.
		 */
		private static String cleanTitle(final String title)
		{
			final StringBuilder buf = new StringBuilder();

			String replacement;

			for(final char c : title.toCharArray())
			{
				replacement = WindowManagerComponent.HTML_ESCAPE_REPLACEMENTS.get(Character.valueOf(c));
				buf.append(replacement == null ? (Object) Character.valueOf(c) : (Object) replacement);
			}

			return buf.toString();
		}

		/**
		 * Returns the component used to draw the cell.
		 * 
		 * @param table
		 *            the JTable that is asking the renderer to draw; can be
		 *            null
		 * @param value
		 *            the value of the cell to be rendered. It is up to the
		 *            specific renderer to interpret and draw the value. For
		 *            example, if value is the string "true", it could be
		 *            rendered as a string or it could be rendered as a check
		 *            box that is checked. null is a valid value
		 * @param isSelected
		 *            true if the cell is to be rendered with the selection
		 *            highlighted; otherwise false
		 * @param hasFocus
		 *            if true, render cell appropriately. For example, put a
		 *            special border on the cell, if the cell can be edited,
		 *            render in the color used to indicate editing
		 * @param row
		 *            the row index of the cell being drawn. When drawing the
		 *            header, the value of row is -1
		 * @param column
		 *            the column index of the cell being drawn
		 */
		@Override
		public Component getTableCellRendererComponent(final JTable table, final Object value,
				final boolean isSelected, final boolean hasFocus, final int row, final int column)
		{
			final WindowDescriptor descriptor = (WindowDescriptor) value;
			final int h = ((RolloverTable) table).getCurrentCursorRow();
			final int col = ((RolloverTable) table).getCurrentCursorColumn();

			final String title = WindowManagerComponent.WindowDescriptorCellRenderer.cleanTitle(descriptor
					.getTitle());

			final Component rendererComponent = super.getTableCellRendererComponent(table, (row == h && column == col) ? (WindowDescriptorCellRenderer.STRINGS[2]
					+ title + WindowDescriptorCellRenderer.STRINGS[1])
					: (WindowDescriptorCellRenderer.STRINGS[0] + title + WindowDescriptorCellRenderer.STRINGS[3]), isSelected,
					hasFocus, row, column);

			super.setBorder(this.cellBorder);

			if(this.cellFont != null)
			{
				super.setFont(this.cellFont);
				table.setFont(this.cellFont);
			}

			final int lineHeight = rendererComponent.getPreferredSize().height;
			if(lineHeight > table.getRowHeight())
			{
				table.setRowHeight(lineHeight);
			}

			return rendererComponent;
		}

		/**
		 * Turns antialiasing on before painting when it has been enabled.
		 * 
		 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
		 */
		@Override
		public void paintComponent(final Graphics g)
		{
			if(this.antiAliasingEnabled)
			{
				final Graphics2D g2d = (Graphics2D) g;

				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			}

			super.paintComponent(g);
		}

		public void setAntiAliasingEnabled(final boolean antiAliased)
		{
			this.antiAliasingEnabled = antiAliased;
		}

		public void setCellBorder(final Border border)
		{
			this.cellBorder = border;
		}

		public void setCellFont(final Font font)
		{
			this.cellFont = font;
		}

		/**
		 * Decodes a string constant by XOR-ing each character with a rotating key.
		 */
		private static String decode(final String encoded)
		{
			final char[] chars = encoded.toCharArray();
			for(int i = 0; i < chars.length; i++)
			{
				final int key;
				switch(i % 5)
				{
					case 0:
						key = 36;
						break;
					case 1:
						key = 124;
						break;
					case 2:
						key = 22;
						break;
					case 3:
						key = 30;
						break;
					default:
						key = 94;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}
	}
}
