/*
 * Passes every action event on to the review dialog's updateProgressDetails method, so each event
 * leads to exactly one call.
 */
package vue.exam.driver.ui.components.videoreview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProgressTickListener implements ActionListener {

	final VideoResponseReviewDialog dialog;

	ProgressTickListener(VideoResponseReviewDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.updateProgressDetails();
	}
}
