package vue.exam.driver.ui.components.legacyexternalitem.flash.events;

import vue.exam.driver.ui.components.flashplayer.FlashPlayer;
import vue.exam.driver.ui.components.flashplayer.FlashPlayerEventListener;

/**
 * Listens to the events of one Flash player, from its construction until it is released.
 */
public class FlashEventInterceptor implements FlashPlayerEventListener {

	private FlashPlayer flashPlayer;

	public void setFlashPlayer(FlashPlayer flashPlayer) {
		this.flashPlayer = flashPlayer;
	}

	public FlashPlayer getFlashPlayer() {
		return flashPlayer;
	}

	/** Forgets the player, which is released. */
	public void shutdown() {
		flashPlayer = null;
	}
}
