/*
 * Starts a countdown timer when the window it listens to opens, so counting begins once the dialog
 * is shown rather than when it is built.
 */
package vue.exam.driver.ui.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Timer;

class TimerStartListener extends WindowAdapter {
	final Timer timer;
	
	final TimedDialogFactory timedDialogFactory;
	
	TimerStartListener(TimedDialogFactory timedDialogFactory,
			Timer countTimer) {
		super();
		this.timedDialogFactory = timedDialogFactory;
		this.timer = countTimer;
	}
	
	public void windowOpened(WindowEvent we) {
		super.windowOpened(we);
		timer.start();
	}
}
