package vue.exam.driver.ui.controller.windows;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Keeps the open windows, one table a window type, and the text that filters them by title.
 */
public class WindowManager {

    private final Document filterDocument = new PlainDocument();
    private final Map<WindowDescriptor.WindowType, WindowTableModel> tableModels =
        new EnumMap<WindowDescriptor.WindowType, WindowTableModel>(WindowDescriptor.WindowType.class);

    public WindowManager() {
        for (final WindowDescriptor.WindowType type : WindowDescriptor.WindowType.values()) {
            tableModels.put(type, new WindowTableModel());
        }
    }

    /**
     * Returns the document holding the text that the window titles are filtered by.
     */
    public Document getFilterDocument() {
        return filterDocument;
    }

    /**
     * Returns the table of the open windows of a type: one column of window descriptors.
     *
     * @param type the window type
     * @return the table model
     */
    public TableModel getTableModel(final WindowDescriptor.WindowType type) {
        return tableModels.get(type);
    }

    /**
     * Clears the filter text.
     */
    public void clearFilter() {
        try {
            filterDocument.remove(0, filterDocument.getLength());
        } catch (final BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lists an open window.
     *
     * @param window the window's descriptor
     */
    public void addWindow(final WindowDescriptor window) {
        tableModels.get(window.getWindowType()).add(window);
    }

    /**
     * Removes a closed window from the list.
     *
     * @param window the window's descriptor
     */
    public void removeWindow(final WindowDescriptor window) {
        tableModels.get(window.getWindowType()).remove(window);
    }

    private static final class WindowTableModel extends AbstractTableModel implements PropertyChangeListener {

        private static final long serialVersionUID = 1L;

        private final List<WindowDescriptor> windows = new ArrayList<WindowDescriptor>();

        void add(final WindowDescriptor window) {
            windows.add(window);
            window.addPropertyChangeListener(this);
            fireTableRowsInserted(windows.size() - 1, windows.size() - 1);
        }

        void remove(final WindowDescriptor window) {
            final int row = windows.indexOf(window);
            if (row >= 0) {
                windows.remove(row);
                window.removePropertyChangeListener(this);
                fireTableRowsDeleted(row, row);
            }
        }

        @Override
        public int getRowCount() {
            return windows.size();
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public Class<?> getColumnClass(final int column) {
            return WindowDescriptor.class;
        }

        @Override
        public Object getValueAt(final int row, final int column) {
            return windows.get(row);
        }

        @Override
        public void propertyChange(final PropertyChangeEvent event) {
            final int row = windows.indexOf(event.getSource());
            if (row >= 0) {
                fireTableRowsUpdated(row, row);
            }
        }
    }
}
