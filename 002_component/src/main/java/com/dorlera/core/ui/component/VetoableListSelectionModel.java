package com.dorlera.core.ui.component;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.DefaultListSelectionModel;

/**
 * A list selection model whose validators can veto a new selection, by throwing a
 * {@link PropertyVetoException} for the property "selection", whose new value is the index of
 * the row to select.
 */
public class VetoableListSelectionModel extends DefaultListSelectionModel {

	private final List<VetoableChangeListener> validators = new CopyOnWriteArrayList<VetoableChangeListener>();

	public void addSelectionValidator(VetoableChangeListener validator) {
		validators.add(validator);
	}

	@Override
	public void setSelectionInterval(int index0, int index1) {
		if (accepts(index1)) {
			super.setSelectionInterval(index0, index1);
		}
	}

	@Override
	public void addSelectionInterval(int index0, int index1) {
		if (accepts(index1)) {
			super.addSelectionInterval(index0, index1);
		}
	}

	private boolean accepts(int index) {
		PropertyChangeEvent event = new PropertyChangeEvent(this, "selection",
				Integer.valueOf(getLeadSelectionIndex()), Integer.valueOf(index));
		try {
			for (VetoableChangeListener validator : validators) {
				validator.vetoableChange(event);
			}
			return true;
		} catch (PropertyVetoException e) {
			return false;
		}
	}
}
