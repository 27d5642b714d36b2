/*
 * Static factory that hands out a new standard or scientific Calculator on each call; the private
 * constructor keeps it from being instantiated.
 */
package com.dorlera.calculator;

/**
 * Makes the calculator of each kind.
 */
public final class CalculatorFactory {

	private CalculatorFactory() {
	}

	public static Calculator createStandardCalculator() {
		return new StandardCalculator();
	}

	public static Calculator createScientificCalculator() {
		return new ScientificCalculator();
	}
}
