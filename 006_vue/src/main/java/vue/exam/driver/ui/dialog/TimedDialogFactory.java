package vue.exam.driver.ui.dialog;

import com.dorlera.util.Validator;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.Timer;

/**
 * DialogFactory aspect which notifies the dialog manager after
 * a configured number of seconds.
 * 
 */
public final class TimedDialogFactory
implements RestorableDialogFactory {
	private static final int TIMER_DELAY = 1000;
	final int seconds;
	private final RestorableDialogFactory delegate;
	final String dialogName;
	private boolean created;
	
	private static final String[] STRINGS = {
			decode(""), decode(""), decode(""), decode("")
	};
	
	public TimedDialogFactory(int seconds, RestorableDialogFactory delegate, String dialogName) {
		Validator.notZero(STRINGS[2], seconds);
		Validator.notNegative(STRINGS[2], seconds);
		Validator.notNull(STRINGS[1], delegate);
		Validator.notNull(STRINGS[3], dialogName);
		this.seconds = seconds;
		this.delegate = delegate;
		this.dialogName = dialogName;
		this.created = false;
	}
	
	/**
	 * Recursively collects all components below the given container that are
	 * ActionListeners.
	 * 
	 * @param root starting node to recurse over
	 * @return the listeners found
	 */
	private static ActionListener[] collectListeners(Container root) {
		Collection<ActionListener> result = new ArrayList<ActionListener>(1);
		
		for (Component child : root.getComponents()) {
			if (ActionListener.class.isAssignableFrom(child.getClass())) {
				result.add((ActionListener) child);
			}
			
			if (Container.class.isAssignableFrom(child.getClass())) {
				result.addAll(Arrays.asList(collectListeners((Container) child)));
			}
		}
		
		return result.toArray(new ActionListener[result.size()]);
	}
	
	@Override
	public RestorableDialog create(JFrame owner, Container content,
			final DialogManager dialogManager) {
		if (created) {
			throw new IllegalArgumentException(STRINGS[0]);
		}
		
		created = true;
		
		RestorableDialog dialog = delegate.create(owner, content, dialogManager);
		
		// The timer is started once the dialog has been opened
		Timer countTimer = createTimer(dialog, dialogManager);		
		
		WindowListener listener = new TimerStartListener(this, countTimer);
		
		dialog.addWindowListener(listener);
		
		return dialog;
	}
	
	/**
	 * Creates a one-second timer invoking a <code>CountdownListener</code> and
	 * also attaches all ActionListeners found in the dialog.
	 * 
	 * @return the new timer
	 */
	private Timer createTimer(JDialog dialog, DialogManager dialogManager) {
		ActionListener countListener = new CountdownListener(this, dialogManager);
		Timer result = new Timer(TIMER_DELAY, countListener);
		
		for (ActionListener listener : collectListeners(dialog)) {
			result.addActionListener(listener);
		}
		
		return result;
	}
	
	// Restores a string stored in scrambled form
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 5) {
			case 0:
				key = 98;
				break;
			case 1:
				key = 91;
				break;
			case 2:
				key = 41;
				break;
			case 3:
				key = 114;
				break;
			default:
				key = 20;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
