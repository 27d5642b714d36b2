package vue.exam.driver.ui.components.videoreview;

import com.dorlera.mediaplayer.MediaPlayer;

/**
 * Moves the player to the frame typed in the review dialog's go-to field.
 */
class SeekToFrameTask implements Runnable {

	final VideoResponseReviewDialog dialog;
	final MediaPlayer player;

	SeekToFrameTask(VideoResponseReviewDialog dialog, MediaPlayer player) {
		this.dialog = dialog;
		this.player = player;
	}

	public void run() {
		int frame = Integer.parseInt(dialog.goToFrameField.getText().trim());
		dialog.updateFrameLimits(player.getCurrentFrame(), frame);
	}
}
