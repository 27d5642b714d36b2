package vue.exam.driver.ui.components;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

/**
 * Keeps the rows of the {@link WindowManagerComponent} unselected: a click on a row opens its
 * window ({@link WindowClickHandler}) instead.
 */
final class SelectionValidator implements VetoableChangeListener {

	SelectionValidator(WindowManagerComponent owner) {
	}

	public void vetoableChange(PropertyChangeEvent event) throws PropertyVetoException {
		throw new PropertyVetoException("window rows are not selected", event);
	}
}
