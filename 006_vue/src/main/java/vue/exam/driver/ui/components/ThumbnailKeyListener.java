package vue.exam.driver.ui.components;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import vue.exam.driver.ui.components.scannedresponse.ImageLabel;

/**
 * Shows the scanned page whose thumbnail has the focus when Enter is pressed on it.
 */
final class ThumbnailKeyListener extends KeyAdapter {

	private final ScannedResponseComponent owner;

	ThumbnailKeyListener(ScannedResponseComponent owner) {
		this.owner = owner;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			owner.selectPage(owner.labels.indexOf((ImageLabel) e.getComponent()));
			owner.reloadSelection();
		}
	}
}
