package vue.exam.driver.ui.components;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Makes room under the thumbnails of the scanned pages while their scroll bar is shown.
 */
final class ScrollBarListener extends ComponentAdapter {

	private final ScannedResponseComponent owner;

	ScrollBarListener(ScannedResponseComponent owner) {
		this.owner = owner;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		owner.updateThumbnailHeight(true);
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		owner.updateThumbnailHeight(false);
	}
}
