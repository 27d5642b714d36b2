package vue.exam.driver.ui.components;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Shows or hides the window types of the {@link WindowManagerComponent} when windows open or close.
 */
final class TableModelChangeListener implements TableModelListener {

	private final WindowManagerComponent owner;

	TableModelChangeListener(WindowManagerComponent owner) {
		this.owner = owner;
	}

	public void tableChanged(TableModelEvent event) {
		owner.updateComponentVisibility();
	}
}
