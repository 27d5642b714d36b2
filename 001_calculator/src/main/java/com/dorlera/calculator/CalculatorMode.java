/*
 * Maps each calculator mode to a display label and two fully qualified class names, one for the
 * emulator component and one for the matching Calculator implementation; FINANCIAL reuses the
 * scientific classes.
 */
package com.dorlera.calculator;

public enum CalculatorMode {
	STANDARD("Standard", "com.ti.eps.ngi4functionexamcalc.TestAgency.FourFunction.FourFunctionEmulatorComponent", "com.dorlera.calculator.StandardCalculator"),
	SCIENTIFIC("Scientific", "com.ti.eps.ngiexamcalc.TestAgency.PPD_TI30.ScientificEmulatorComponent", "com.dorlera.calculator.ScientificCalculator"),
	FINANCIAL("Financial", "com.ti.eps.ngiexamcalc.TestAgency.PPD_TI30.ScientificEmulatorComponent", "com.dorlera.calculator.ScientificCalculator");
	
	private String functionalMode;
	private String tiClassName;
	private String pvClassName;
	
	CalculatorMode(String functionalMode, String tiClassName, String pvClassName) {
		this.functionalMode = functionalMode;
		this.tiClassName = tiClassName;
		this.pvClassName = pvClassName;
	}
	
	/**
	 * The label doubles as the lookup key for fromString, so changing it changes which strings
	 * parse.
	 */
	public String toString() {
		return functionalMode;
	}
	
	public String getTiClassName() {
		return tiClassName;
	}
	
	public String getPvClassName() {
		return pvClassName;
	}

	/**
	 * Compares case-insensitively against the label, so "scientific" yields SCIENTIFIC; unknown or
	 * null input returns null rather than throwing.
	 */
	public static CalculatorMode fromString(String functionalMode) {

		for(CalculatorMode mode : CalculatorMode.values()) {

			if(mode.toString().equalsIgnoreCase(functionalMode)) return mode;
		}

		return null;
	}

}
