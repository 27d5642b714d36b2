/*
 * Passes each action event, whatever its source, on to the review dialog's goToFrame method; the
 * event itself is never read.
 */
package vue.exam.driver.ui.components.videoreview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GoToFrameActionListener implements ActionListener {

	final VideoResponseReviewDialog dialog;

	GoToFrameActionListener(VideoResponseReviewDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.goToFrame();
	}
}
