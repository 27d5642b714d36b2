/*
 * Saves a flash item's state each time a trigger fires, by calling the model's saveItemState.
 */
package vue.exam.driver.ui.controllers;

import vue.exam.driver.control.items.FlashResponseModel;

class FlashStateSaver implements TriggerListener {
	private final FlashResponseModel model;

	FlashStateSaver(final FlashResponseModel model) {
		this.model = model;
	}

	@Override
	public void onTrigger() {
		this.model.saveItemState();
	}
}
