package com.dorlera.exam.compiler.treevalidation;

/**
 * Utility class that will provide common functions to simplify the 
 * validation visitors.
 */
public class Utils {

	/**
	 * Constructor.
	 */
	private Utils() {
		super();
	}
	
	/**
	 * Sub variable names are separated from the base variable name by the '.'
	 * character. This method will strip all sub variable names off and provide
	 * just the base name.
	 * 
	 * @param varName {@link String} The original variable name
	 * 
	 * @return {@link String} The base variable name.  It will be the same as varName 
	 * if no sub variables are found.
	 */
	static String stripOffSubVariables(final String varName) {
		
		// varName must not be null. E.g. 'score.raw.max' gives 'score', and a leading '.' gives an
		// empty string.
		String varNameCopy = varName;

		// We only care about the first part of the variable name
		int position = varNameCopy.indexOf('.');
		if (position > -1) {
			varNameCopy = varNameCopy.substring(0, position);
		}
		
		return varNameCopy;
	}
	
}
