/*
 * Supplies the last frame of the item covering a given video frame as decimal text, found through
 * ProgressModel.getItemAt, or "-" when none does.
 */
package vue.exam.driver.ui.components.videoreview;

import vue.exam.driver.control.items.IntRange;

class ItemEndProvider implements TextProvider {

	final ProgressModel progressModel;

	ItemEndProvider(final ProgressModel progressModel) {
		this.progressModel = progressModel;
	}

	@Override
	public String getText(final int frame) {
		final IntRange item = progressModel.getItemAt(frame);
		return item == null ? "-" : String.valueOf(item.getMax());
	}
}
