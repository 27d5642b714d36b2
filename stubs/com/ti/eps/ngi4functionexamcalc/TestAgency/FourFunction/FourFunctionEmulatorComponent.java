// Stand-in for the vendor's four-function calculator emulator component, which can't be had.
// It draws no calculator: it only sits in its container, says that it stands in, and is enabled
// while started.
package com.ti.eps.ngi4functionexamcalc.TestAgency.FourFunction;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class FourFunctionEmulatorComponent extends JComponent {

	private Container container;

	public FourFunctionEmulatorComponent(Container container) {
		setLayout(new BorderLayout());
		add(new JLabel("Calculator emulator not available"), BorderLayout.CENTER);
		setEnabled(false);
		setContainer(container);
	}

	public Container getContainer() {
		return container;
	}

	/**
	 * Moves this component out of its container into the given one.
	 */
	public void setContainer(Container container) {
		if (this.container != null) {
			this.container.remove(this);
		}
		this.container = container;
		container.add(this, BorderLayout.CENTER);
	}

	public void Start() {
		setEnabled(true);
	}

	public void Stop() {
		setEnabled(false);
	}

	public void Reset() {
	}
}
