/*
 * Runs the video-response review. The constructor checks its inputs and builds a ProgressModel
 * from the item groups, labels and starting code. start() creates and fills the review dialog.
 * createPlayer() makes the media player, registers a position listener and gives the player to the
 * model. exitReview() and finishReview() stop playback if it is running, then report to the
 * VideoResponseController. The dialog and model are shared with VideoReviewPlaybackListener
 * through package-private fields.
 */
package vue.exam.driver.ui.components;

import com.dorlera.mediaplayer.MediaPlayer;
import com.dorlera.mediaplayer.MediaPlayerInitializer;
import com.dorlera.util.Validator;

import java.util.List;
import java.util.Map;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.items.ItemGroup;
import vue.exam.driver.ui.components.videoreview.ProgressModel;
import vue.exam.driver.ui.components.videoreview.VideoResponseReviewDialog;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controllers.VideoResponseController;
import vue.exam.driver.ui.dialog.DialogHost;
import vue.exam.driver.ui.dialog.DialogManager;
import vue.exam.driver.ui.frame.DeliveryFrame;

public class ReviewDialogController implements MediaPlayerHost {
	private final VideoResponseController responseController;
	private final ResourceContainer resources;
	/**
	 * Reference to the host DeliveryFrame, used to create dialogs.
	 */
	private final DeliveryFrame frame;
	private final LookAndFeelController lookAndFeelController;
	/**
	 * Package-private; only its dialog owner is used here, when start() builds the dialog.
	 */
	final DialogManager dialogParent;
	/**
	 * A field initializer runs before the constructor body, so this exists before the checks below
	 * run.
	 */
	private final DialogHost playbackControls = new NavigatorDialog2(this);

	final ProgressModel reviewModel;

	/**
	 * Null until start() runs; stop() and the playback listener's end handler use it without a
	 * check.
	 */
	VideoResponseReviewDialog reviewDialog;

	public ReviewDialogController(
		VideoResponseController responseController,
		ResourceContainer resources,
		List<ItemGroup> itemGroups,
		Map<String, String> labelsByCode,
		String initialCode,
		DeliveryFrame frame,
		LookAndFeelController lookAndFeelController,
		DialogManager dialogParent) {
		// All eight arguments are checked before any field is set.
		Validator.notNull(lookupStrings[2], responseController);
		Validator.notNull(lookupStrings[3], resources);
		Validator.notNull(lookupStrings[6], itemGroups);
		Validator.notNull(lookupStrings[5], labelsByCode);
		Validator.notNull(lookupStrings[4], initialCode);
		Validator.notNull(lookupStrings[7], frame);
		Validator.notNull(lookupStrings[1], lookAndFeelController);
		Validator.notNull(lookupStrings[0], dialogParent);

		this.responseController = responseController;
		this.resources = resources;
		this.frame = frame;
		this.lookAndFeelController = lookAndFeelController;
		this.dialogParent = dialogParent;

		// itemGroups, labelsByCode and initialCode go only into the model; this controller does
		// not keep them.
		this.reviewModel = new ProgressModel(itemGroups, labelsByCode, initialCode);
	}

	@Override
	public void start() {
		reviewDialog = new VideoResponseReviewDialog(frame.getFrame(), this, resources, lookAndFeelController, reviewModel, dialogParent.getDialogOwner());
		// Filled right after construction, before the default button is requested.
		reviewDialog.populateVideoFileDetails();
		// The returned button is not used.
		playbackControls.getDefaultButton();
	}

	public void onReviewDone() {
		responseController.reviewDone();
	}

	@Override
	public void stop() {
		// Requires start() to have run; before that, reviewDialog is null.
		reviewDialog.start();
	}

	@Override
	public void release() {
		// Detaches the controls created at construction; nothing else is released here.
		playbackControls.detach();
	}

	/**
	 * Only mediaHandler is used; resources, trackProgress and code are ignored.
	 */
	public @Override MediaPlayer createPlayer(final ResourceContainer resources, final boolean trackProgress, final String code, final MediaPlayerInitializer mediaHandler) {
		MediaPlayer player = mediaHandler.makePlayer();
		// Each call adds a new listener and hands the model the new player.
		player.addMediaPositionListener(new VideoReviewPlaybackListener(this));
		reviewModel.setPlayer(player);
		return player;
	}

	public void exitReview() {
		// Reads the player given to the model by createPlayer; playback is stopped before the
		// controller is told to exit.
		if (reviewModel.getPlayer().isPlaying())
			reviewModel.getPlayer().stopMedia();
		responseController.exitReview();
	}

	public void finishReview() {
		// Same stop-then-notify order as exitReview, ending with finishReview instead.
		if (reviewModel.getPlayer().isPlaying())
			reviewModel.getPlayer().stopMedia();
		responseController.finishReview();
	}

	public @Override boolean isPlaying2() {
		// Reports true regardless of the player's state.
		return true;
	}

	private static final String[] lookupStrings = { "", "", "", "", "", "", "", "", };

	// Strings are XOR-encoded with a repeating five-character key.
	static {
		// Runs at class load, so the constructor's checks already see the rewritten entries.
		String[] strArray = lookupStrings;
		int nLen_strArray = strArray.length;
		for (int nSl = 0; nSl < nLen_strArray; nSl++) {
			char[] charArray = (lookupStrings[nSl] = lookupStrings[nSl].intern()).toCharArray();
			for (int nK = 0; charArray.length > nK; nK++) {
				charArray[nK] = ((char) (charArray[nK] ^ "*>)9/".charAt(nK % "*>)9/".length())));
			}
			lookupStrings[nSl] = new String(charArray).intern();
		}
	}
}
