package vue.exam.driver.ui.frame.component.proto;

import com.dorlera.util.Validator;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.LinkedList;

import vue.exam.driver.ui.controller.UIController;

/**
 * Dispatches the actions of a {@link ToggleBar} to its registered listeners.
 */
final class ActionDispatcher implements ActionListener {

	/** The action listeners. */
	private final Collection<ActionListener> listeners;
	/** The UI controller. */
	private final UIController gate;
	final ToggleBar toggleBar;

	/** Validation message, decoded at class initialization. */
	private static final String message = decode("");

	/**
	 * Instantiates a new action dispatcher.
	 *
	 * @param toggleBar the owning toggle bar
	 * @param uiController the ui controller
	 */
	ActionDispatcher(final ToggleBar toggleBar, final UIController uiController)
	{
		super();
		this.toggleBar = toggleBar;
		listeners = new LinkedList<ActionListener>();
		Validator.notNull(message, uiController);
		gate = uiController;
	}

	/* @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent) */
	@Override
	public void actionPerformed(final ActionEvent event)
	{
		synchronized (gate)
		{
			if (gate.isActive()) {
				Toolkit.getDefaultToolkit().beep();
				if (!ToggleBar.stopAfterFirst) {
					return;
				}
			}
			gate.setEnabled(true);

			/* Highlight Toggle Selection in Appropriate Color, such as selectedColor */
			toggleBar.updateHighlight();
			/* Use an empty action command instead of null */
			final String actionCommand = toggleBar.toggleButton.getActionCommand();
			fireActionPerformed(new ActionEvent(this, 0,
					actionCommand == null ? "" : actionCommand));
		}
	}

	/**
	 * Adds the action listener.
	 *
	 * @param listener the listener
	 */
	public void addActionListener(final ActionListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Fire action performed.
	 *
	 * @param event the event
	 */
	private synchronized void fireActionPerformed(final ActionEvent event)
	{
		final boolean stopAfterFirst = ToggleBar.stopAfterFirst;
		for (final ActionListener listener : listeners)
		{
			listener.actionPerformed(event);
			if (stopAfterFirst)
			{
				break;
			}
		}
	}

	/**
	 * Removes the action listener.
	 *
	 * @param listener the listener
	 */
	public void removeActionListener(final ActionListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Reverses the XOR encoding of the class's string constants.
	 */
	private static String decode(final String encoded)
	{
		final char[] chars = encoded.toCharArray();

		for (int i = 0; i < chars.length; i++)
		{
			final int key;
			switch (i % 5)
			{
				case 0:
					key = 80;
					break;
				case 1:
					key = 63;
					break;
				case 2:
					key = 122;
					break;
				case 3:
					key = 77;
					break;
				default:
					key = 114;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}

		return new String(chars).intern();
	}
}
