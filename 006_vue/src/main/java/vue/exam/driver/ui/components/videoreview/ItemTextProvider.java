/*
 * Supplies the label of the item covering a given video frame, found through
 * ProgressModel.getItemAt, or "-" when no item covers it.
 */
package vue.exam.driver.ui.components.videoreview;

import vue.exam.driver.control.items.IntRange;

class ItemTextProvider implements TextProvider {

	final ProgressModel progressModel;

	ItemTextProvider(final ProgressModel progressModel) {
		this.progressModel = progressModel;
	}

	@Override
	public String getText(final int frame) {
		final IntRange item = progressModel.getItemAt(frame);
		return item == null ? "-" : item.getLabel();
	}
}
