package vue.exam.driver.ui.components;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import vue.exam.driver.ui.components.scannedresponse.ImageLabel;

/**
 * Selects the scanned page whose thumbnail is clicked; a double click shows the page.
 */
final class ThumbnailMouseListener extends MouseAdapter {

	private final ScannedResponseComponent owner;

	ThumbnailMouseListener(ScannedResponseComponent owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		ImageLabel label = (ImageLabel) e.getComponent();
		owner.selectPage(owner.labels.indexOf(label));
		label.requestFocusInWindow();
		if (e.getClickCount() > 1) {
			owner.reloadSelection();
		}
	}
}
