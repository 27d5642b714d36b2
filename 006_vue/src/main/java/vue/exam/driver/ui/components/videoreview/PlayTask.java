package vue.exam.driver.ui.components.videoreview;

/**
 * Starts playback and the progress timer of the review dialog.
 */
class PlayTask implements Runnable {

	final VideoResponseReviewDialog dialog;

	PlayTask(VideoResponseReviewDialog dialog) {
		this.dialog = dialog;
	}

	public void run() {
		dialog.dialogModel.getMediaPlayer().playMedia();
		dialog.progressTimer.start();
	}
}
