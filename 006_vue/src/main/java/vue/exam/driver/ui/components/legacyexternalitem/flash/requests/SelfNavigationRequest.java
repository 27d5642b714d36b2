package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

import vue.exam.driver.ui.components.flashplayer.FlashRequest;

/**
 * Asks the movie whether it moves between its own pages.
 */
public class SelfNavigationRequest extends FlashRequest<Boolean> {

	public SelfNavigationRequest() {
		super("GetSelfNavigation");
	}

	@Override
	protected Boolean readResult(String result) {
		String navigation = text(result);
		return navigation == null ? null : Boolean.valueOf(navigation);
	}
}
