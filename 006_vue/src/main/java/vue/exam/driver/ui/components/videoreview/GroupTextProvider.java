/*
 * Supplies, for a video frame, the name of the ProgressModel group with an item covering that
 * frame, or "-" when no group does.
 */
package vue.exam.driver.ui.components.videoreview;

import vue.exam.driver.control.items.ItemGroup;

class GroupTextProvider implements TextProvider {

	final ProgressModel progressModel;

	GroupTextProvider(final ProgressModel progressModel) {
		this.progressModel = progressModel;
	}

	@Override
	public String getText(final int frame) {
		final ItemGroup group = progressModel.getGroupAt(frame);
		return group == null ? "-" : group.getName();
	}
}
