/*
 * Forwards review-player position events: reaching the end notifies the controller's review
 * dialog, and reaching the start makes the review model load media information.
 */
package vue.exam.driver.ui.components;

import com.dorlera.mediaplayer.MediaPositionListener;

class VideoReviewPlaybackListener implements MediaPositionListener {
	final ReviewDialogController controller;

	VideoReviewPlaybackListener(ReviewDialogController controller) {
		this.controller = controller;
	}

	@Override
	public void mediaAtEnd() {
		// Requires the controller's start() to have run, since reviewDialog is null before that.
		controller.reviewDialog.endFrameReached();
	}

	public void mediaAtStart() {
		controller.reviewModel.loadMediaInfo();
	}
}
