/*
 * For each calculator kind from the factory, checks that a container set on the calculator holds
 * its component, that start enables that component and that stop disables it again, with reset
 * called in between.
 */
package com.dorlera.calculator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.junit.Test;

public class CalculatorTest {

	@Test
	public void wrappersStartResetAndStopTheirEmulator() {
		for (Calculator calculator : new Calculator[] { CalculatorFactory.createStandardCalculator(),
				CalculatorFactory.createScientificCalculator() }) {
			JPanel container = new JPanel(new BorderLayout());
			calculator.setContainer(container);
			assertSame(container, calculator.getContainer());
			// setContainer must both store the panel and add the calculator's component to it,
			// since the component's parent is checked here.
			assertSame(container, calculator.getJComponent().getParent());

			calculator.start();
			assertTrue(calculator.getJComponent().isEnabled());
			// the scientific wrapper loads its bundled state file here
			calculator.reset();
			calculator.stop();
			assertFalse(calculator.getJComponent().isEnabled());
		}
	}
}
