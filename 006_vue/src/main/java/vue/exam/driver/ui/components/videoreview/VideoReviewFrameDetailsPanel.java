package vue.exam.driver.ui.components.videoreview;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Shows the details of the current frame of the reviewed video, as given by
 * the progress model's format.
 */
class VideoReviewFrameDetailsPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private final ProgressModel model;
	private final JLabel details = new JLabel();

	VideoReviewFrameDetailsPanel(ProgressModel model, String toolTip, LookAndFeelController lookAndFeel) {
		super(new BorderLayout());
		this.model = model;
		details.setToolTipText(toolTip);
		details.setFont(lookAndFeel.getFont(LookAndFeelController.FontCategory.SMALL, 96));
		add(details, BorderLayout.CENTER);
	}

	void refresh() {
		details.setText(model.formatText(model.getPlayer().getCurrentFrame(), model.getFormat()));
	}
}
