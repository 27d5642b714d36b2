/*
 * Passes every action event on to the review dialog's navigateNext method; the event itself is
 * never read.
 */
package vue.exam.driver.ui.components.videoreview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NavigateNextListener implements ActionListener {

	final VideoResponseReviewDialog dialog;

	NavigateNextListener(VideoResponseReviewDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.navigateNext();
	}
}
