/*
 * Sorts window descriptors by title regardless of letter case, so a window titled "alpha" comes
 * before one titled "Beta".
 */
package vue.exam.driver.ui.components;

import java.util.Comparator;

import vue.exam.driver.ui.controller.windows.WindowDescriptor;

/**
 * Orders windows by title, ignoring case.
 */
final class TitleComparator implements Comparator<WindowDescriptor> {

	public int compare(WindowDescriptor first, WindowDescriptor second) {
		return String.CASE_INSENSITIVE_ORDER.compare(first.getTitle(), second.getTitle());
	}
}
