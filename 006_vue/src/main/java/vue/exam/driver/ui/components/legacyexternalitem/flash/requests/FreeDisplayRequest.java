package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

import vue.exam.driver.ui.components.flashplayer.FlashRequest;

/**
 * Lets the movie free its display before it is released.
 */
public class FreeDisplayRequest extends FlashRequest<Void> {

	public FreeDisplayRequest() {
		super("FreeDisplay");
	}

	@Override
	protected Void readResult(String result) {
		return null;
	}
}
