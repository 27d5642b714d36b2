/*
 * Holds a countdown and renders a text template showing the current remaining count.
 */
package vue.exam.driver.ui.dialog;

final class CountdownText {
	final StatusDialog statusDialog;
	final String template;
	final String placeholder;
	final int initialCount;
	int remaining;
	CountdownText(StatusDialog statusDialog, String template, String placeholder,
			int initialCount) {
		this.statusDialog = statusDialog;
		this.template = template;
		this.placeholder = placeholder;
		this.initialCount = initialCount;
		this.remaining = initialCount;
	}
	/**
	 * Returns true while the count stays above zero: starting from 3, calls return true, true,
	 * then false.
	 */
	boolean tick() {
		--remaining;
		return remaining > 0;
	}
	String render() {
		// With no placeholder the template comes back unchanged; otherwise every occurrence of the
		// placeholder becomes the remaining count.
		return placeholder == null 
				? template
				: template.replace(placeholder, Integer.toString(remaining));
	}
}
