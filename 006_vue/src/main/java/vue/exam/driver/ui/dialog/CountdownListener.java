/*
 * Counts down a TimedDialogFactory's seconds, one per timer tick, then stops the timer and asks
 * the DialogManager to continue the factory's named dialog.
 */
package vue.exam.driver.ui.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

class CountdownListener implements ActionListener {
	private int remainingSeconds;
	
	final DialogManager dialogManager;
	
	final TimedDialogFactory timedDialogFactory;
	
	CountdownListener(TimedDialogFactory timedDialogFactory,
			DialogManager dialogManager) {
		super();
		this.timedDialogFactory = timedDialogFactory;
		this.dialogManager = dialogManager;
		// Copied once here, so each listener runs its own countdown from the factory's value.
		remainingSeconds = this.timedDialogFactory.seconds;
	}
	
	/**
	 * The event source must be a Timer. With seconds set to 3, the ticks leave 2, 1 and then 0,
	 * and the third tick ends the countdown.
	 */
	public void actionPerformed(ActionEvent arg0) {
		--remainingSeconds;
		if (remainingSeconds <= 0) {
			((Timer) arg0.getSource()).stop();
			try {
				dialogManager.continueDialog(timedDialogFactory.dialogName);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
}
