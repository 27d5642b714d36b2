/*
 * Supplies the first frame of the item covering a given video frame as decimal text, found through
 * ProgressModel.getItemAt, or "-" when none does.
 */
package vue.exam.driver.ui.components.videoreview;

import vue.exam.driver.control.items.IntRange;

class ItemStartProvider implements TextProvider {

	final ProgressModel progressModel;

	ItemStartProvider(final ProgressModel progressModel) {
		this.progressModel = progressModel;
	}

	@Override
	public String getText(final int frame) {
		final IntRange item = progressModel.getItemAt(frame);
		return item == null ? "-" : String.valueOf(item.getMin());
	}
}
