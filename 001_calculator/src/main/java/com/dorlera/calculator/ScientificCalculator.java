/*
 * Adapts the scientific emulator component to the Calculator interface by forwarding each call to
 * one delegate built around the given panel.
 */
package com.dorlera.calculator;

import com.ti.eps.ngiexamcalc.TestAgency.PPD_TI30.ScientificEmulatorComponent;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class ScientificCalculator implements Calculator {

	private ScientificEmulatorComponent delegate;
	
	/**
	 * Supplies a fresh BorderLayout panel when the caller has none.
	 */
	public ScientificCalculator() {

		this(new JPanel(new BorderLayout()));
	}
	
	public ScientificCalculator(JPanel calcPanel) {

		delegate = new ScientificEmulatorComponent(calcPanel);
	}

	@Override
	public Container getContainer() {

		return delegate.getContainer();
	}

	/**
	 * Returns the delegate itself, so callers add the emulator to layouts directly.
	 */
	@Override
	public JComponent getJComponent() {

		return delegate;
	}

	@Override
	public void reset() {

		// Unlike StandardCalculator, reset also loads a state file found through the system class
		// loader; if that resource is missing, the URL passed on is null.
		delegate.Reset();
		// restore the emulator's initial state from the bundled state file
		delegate.LoadCalcFromStateFile(ClassLoader.getSystemResource("resources/icons/ti30state"));
	}

	@Override
	public void setContainer(Container container) {

		delegate.setContainer(container);
	}

	@Override
	public void start() {

		delegate.Start();
	}
	
	@Override
	public void stop() {

		delegate.Stop();
	}

}
