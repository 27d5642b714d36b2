/*
 * Filters the window table by title as the user types. Each document change stores the whole
 * search text and asks the owner to refresh visibility, and include keeps the rows whose
 * first-column window title contains that text.
 */
package vue.exam.driver.ui.components;

import javax.swing.RowFilter;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import vue.exam.driver.ui.controller.windows.WindowDescriptor;

class WindowFilter extends RowFilter<TableModel, Integer> implements DocumentListener {
	private String filterText = "";
	private final WindowManagerComponent owner;
	
	WindowFilter(WindowManagerComponent owner) {
		this.owner = owner;
	}

	public boolean include(Entry<? extends TableModel, ? extends Integer> entry) {
		TableModel v = entry.getModel();
		Integer rowIdx = entry.getIdentifier();
		WindowDescriptor desc = (WindowDescriptor) v.getValueAt(rowIdx, 0);
		// An empty filter keeps every row. The match is a case-sensitive substring test, so Exam
		// keeps Final Exam but not final exam.
		return filterText.isEmpty() || desc.getTitle().contains(filterText);
	}

	public void insertUpdate(DocumentEvent e) {
		updateFilter(e);
	}

	public void removeUpdate(DocumentEvent e) {
		updateFilter(e);
	}

	public void changedUpdate(DocumentEvent e) {
		updateFilter(e);
	}
	
	private void updateFilter(DocumentEvent e) {
		Document doc = e.getDocument();
		try {
			filterText = doc.getText(0, doc.getLength());
			// The owner refreshes only after filterText holds the new text; if reading the text
			// fails, neither one changes.
			owner.updateComponentVisibility();
		} catch (BadLocationException e1) {
			//silently swallow
		}
	}
}
