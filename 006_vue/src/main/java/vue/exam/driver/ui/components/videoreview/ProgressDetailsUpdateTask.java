package vue.exam.driver.ui.components.videoreview;

/**
 * Shows the current frame's details and progress in the review dialog.
 */
class ProgressDetailsUpdateTask implements Runnable {

	final VideoResponseReviewDialog dialog;

	ProgressDetailsUpdateTask(VideoResponseReviewDialog dialog) {
		this.dialog = dialog;
	}

	public void run() {
		dialog.frameDetailsPanel.refresh();
		dialog.progressBar.repaint();
	}
}
