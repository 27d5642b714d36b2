package vue.exam.driver.ui.components.legacyexternalitem.flash.requests;

import vue.exam.driver.ui.components.flashplayer.FlashRequest;

/**
 * Starts the movie's display: its initialization string, whether it is deferred or shown for
 * review, and the directory of its unpacked files.
 */
public class InitDisplayRequest extends FlashRequest<Void> {

	public InitDisplayRequest(String displayOption, boolean deferred, boolean review, String directory) {
		super("InitDisplay", displayOption, deferred, review, directory);
	}

	@Override
	protected Void readResult(String result) {
		return null;
	}
}
