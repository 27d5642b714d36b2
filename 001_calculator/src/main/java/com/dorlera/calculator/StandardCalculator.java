/*
 * Adapts the four-function emulator component to the Calculator interface by forwarding each call
 * to one delegate built around the given panel.
 */
package com.dorlera.calculator;

import com.ti.eps.ngi4functionexamcalc.TestAgency.FourFunction.FourFunctionEmulatorComponent;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class StandardCalculator implements Calculator {

	private FourFunctionEmulatorComponent delegate;

	public StandardCalculator() {

		this(new JPanel(new BorderLayout()));
	}

	public StandardCalculator(JPanel calcPanel) {

		delegate = new FourFunctionEmulatorComponent(calcPanel);
	}

	@Override
	public Container getContainer() {

		return delegate.getContainer();
	}

	@Override
	public JComponent getJComponent() {

		return delegate;
	}

	/**
	 * Only resets the emulator; no saved state is reloaded, unlike ScientificCalculator.
	 */
	@Override
	public void reset() {

		delegate.Reset();
	}

	/**
	 * Hands the container straight to the delegate; this class keeps no copy.
	 */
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
