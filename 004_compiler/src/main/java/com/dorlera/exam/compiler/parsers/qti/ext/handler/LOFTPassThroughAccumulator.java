/*
 * Collects text by concatenation, starting from an empty string after construction and after each
 * reset.
 */
package com.dorlera.exam.compiler.parsers.qti.ext.handler;

public class LOFTPassThroughAccumulator {
	private String text;

	public LOFTPassThroughAccumulator() {
		text = "";
	}

	public void append(
			String newText) {
		text = text + newText;
	}

	public String getText() {
		return text;
	}

	public void reset() {
		text = "";
	}
}
