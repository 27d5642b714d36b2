package vue.exam.driver.ui.components;

import vue.exam.core.resource.model.ColorScheme;

/**
 * A {@link MediaRef} that holds a {@link ColorScheme} instance.
 */
public class ColorSchemeHolder implements MediaRef {
	private final ColorScheme colorScheme;

	public ColorSchemeHolder(ColorScheme colorScheme) {
		this.colorScheme = colorScheme;
	}

	public ColorScheme getColorScheme() {
		return colorScheme;
	}
}
