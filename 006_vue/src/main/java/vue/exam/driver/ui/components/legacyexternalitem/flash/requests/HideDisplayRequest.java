/*
 * Sends "HideDisplay" to the movie with no arguments; the reply is ignored, so the result is
 * always null.
 */
package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

import vue.exam.driver.ui.components.flashplayer.FlashRequest;

/**
 * Hides the movie's display.
 */
public class HideDisplayRequest extends FlashRequest<Void> {

	public HideDisplayRequest() {
		super("HideDisplay");
	}

	@Override
	protected Void readResult(String result) {
		return null;
	}
}
