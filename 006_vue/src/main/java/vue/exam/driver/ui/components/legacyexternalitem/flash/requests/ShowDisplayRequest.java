/*
 * Sends "ShowDisplay" to the movie with no arguments, discarding whatever it replies and returning
 * null.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

import vue.exam.driver.ui.components.flashplayer.FlashRequest;

/**
 * Shows the movie's display.
 */
public class ShowDisplayRequest extends FlashRequest<Void> {

	public ShowDisplayRequest() {
		super("ShowDisplay");
	}

	@Override
	protected Void readResult(String result) {
		return null;
	}
}
