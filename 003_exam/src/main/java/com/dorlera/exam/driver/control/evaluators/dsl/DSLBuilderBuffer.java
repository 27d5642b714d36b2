/*
 * Accumulates DSL text in a StringBuilder, spelling keywords from EvaluateConstants.tokenImage;
 * every add method returns this so calls can be chained, and getDSLString reads the text so far.
 */
package com.dorlera.exam.driver.control.evaluators.dsl;

public final class DSLBuilderBuffer 
{
	private final StringBuilder evaluatorDSL;

	private final String[] tokens;

	private static final String LINE_SEPERATOR = "\n";

	private static final String TAB = "\t";

	public DSLBuilderBuffer() {
		super();

		this.evaluatorDSL = new StringBuilder();
		this.tokens = EvaluateConstants.tokenImage;
	}

	/**
	 * Strips the double quotes from the token's image, so ALIAS (6) appends :alias, or :alias plus
	 * a space when padEnd is true; a kind outside the table throws ArrayIndexOutOfBoundsException.
	 */
	public DSLBuilderBuffer addToken(boolean padEnd, final int token) {
		// replace any quotes that might be around the token definition
		final String tokenValue = tokens[token].replaceAll("\"", "");
		if (padEnd) {
			addValue(true, tokenValue);
		} else {
			addValue(false, tokenValue);
		}
		return this;
	}

	public DSLBuilderBuffer addValue(final boolean padEnd, final String... values) {
		for (String value : values) {
			if (padEnd) {
				evaluatorDSL.append(value);
				evaluatorDSL.append(" ");
			} else {
				evaluatorDSL.append(value);
			}
		}
		return this;
	}

	public String getDSLString() {
		return evaluatorDSL.toString();
	}

	/**
	 * Writes one parameter line, e.g. ("total", true, ALIAS) appends tab, tab, :alias, a space,
	 * "total" and a newline; a null parameter writes nothing at all.
	 */
	public DSLBuilderBuffer addEvaluatorParameter(Object parameter, boolean quoted, int token) {
		if (parameter==null||parameter.toString()==null)
			return this;
		addValue(false, TAB, TAB)
			.addToken(true, token);
		if (quoted) 
		{
			addValue(false, "\"" +parameter+ "\"");
		} else {
			addValue(false, parameter.toString());
		}
		addValue(false, LINE_SEPERATOR);
		return this;
	}
}
