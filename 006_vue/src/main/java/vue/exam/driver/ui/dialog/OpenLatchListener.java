/*
 * Lets another thread block until a window has opened. A latch with a count of one is released
 * from windowOpened, and awaitOpen waits on it with a time limit. The listener removes itself from
 * the window when the window closes.
 */
package vue.exam.driver.ui.dialog;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

public class OpenLatchListener implements WindowListener {
	final CountDownLatch openLatch = new CountDownLatch(1);
	
	private static final String MESSAGE = decode("");

	/**
	 * Returns as soon as the latch reaches zero. For example, awaitOpen(5) otherwise throws
	 * IllegalStateException after five seconds, and an interrupt while waiting is also rethrown as
	 * IllegalStateException.
	 */
	public void awaitOpen(int seconds) {
		try {
			if (!openLatch.await(seconds, TimeUnit.SECONDS)) {
				throw new IllegalStateException(MESSAGE);
			}
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
	
	public void windowActivated(WindowEvent arg0) {}
	public void windowClosed(WindowEvent arg0) {
		arg0.getWindow().removeWindowListener(this);
	}
	public void windowClosing(WindowEvent arg0) {}
	public void windowDeactivated(WindowEvent arg0) {}
	public void windowDeiconified(WindowEvent arg0) {}
	public void windowIconified(WindowEvent arg0) {}
	public void windowOpened(WindowEvent arg0) {
		// Once the latch is released, later open events do nothing.
		if (openLatch.getCount() == 0) {
			return;
		}
		// The countdown is posted to the event queue instead of being done here, so waiting
		// threads are released only after the events queued ahead of it have been handled.
		SwingUtilities.invokeLater(new LatchCountDownTask(this));
	}
	
	// Restores a string stored in scrambled form
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		// XORs each character with one of five keys chosen by position modulo 5, then interns the
		// result.
		do {
			int key;
			switch (i % 5) {
			case 0:
				key = 86;
				break;
			case 1:
				key = 102;
				break;
			case 2:
				key = 24;
				break;
			case 3:
				key = 4;
				break;
			default:
				key = 66;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
