/*
 * Pairs a label with an array of choice strings, stored and returned as given without copying.
 */
package vue.exam.driver.ui.controllers;

class LabeledChoices {
	
	private final String[] choices;
	private final String label;
	
	LabeledChoices(final String label, final String[] choices) {
		this.label = label;
		this.choices = choices;
	}
	
	String[] getChoices() {
		return choices;
	}
	
	String getChoice(int idx) {
		// Any index outside the array, negative or too large, gives null instead of an exception.
		if(idx > -1 && idx < choices.length) {
			return choices[idx];
		}
		return null;
	}
	
	String getLabel() {
		return label;
	}

}
