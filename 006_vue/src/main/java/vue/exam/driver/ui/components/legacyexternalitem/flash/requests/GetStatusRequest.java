package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

import vue.exam.driver.ui.components.flashplayer.FlashRequest;
import vue.exam.driver.ui.components.legacyexternalitem.display.DisplayStatus;

/**
 * Asks the movie how far its display has been viewed.
 */
public class GetStatusRequest extends FlashRequest<DisplayStatus> {

	public GetStatusRequest() {
		super("GetStatus");
	}

	@Override
	protected DisplayStatus readResult(String result) {
		return DisplayStatus.fromString(text(result));
	}
}
