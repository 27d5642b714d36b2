package vue.exam.driver.ui.components.scannedresponse;

/**
 * Shows a scanner status text on the status panel (run on the event
 * dispatch thread).
 */
class StatusUpdater implements Runnable {

	private final ScannedResponseStatusPanel panel;
	private final String text;

	StatusUpdater(ScannedResponseStatusPanel panel, String text) {
		this.panel = panel;
		this.text = text;
	}

	public void run() {
		panel.statusLabel.setText(text);
	}
}
