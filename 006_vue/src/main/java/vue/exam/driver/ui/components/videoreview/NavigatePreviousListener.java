/*
 * Passes every action event on to the review dialog's navigatePrevious method, ignoring the
 * event's contents and its source.
 */
package vue.exam.driver.ui.components.videoreview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NavigatePreviousListener implements ActionListener {

	final VideoResponseReviewDialog dialog;

	NavigatePreviousListener(VideoResponseReviewDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.navigatePrevious();
	}
}
