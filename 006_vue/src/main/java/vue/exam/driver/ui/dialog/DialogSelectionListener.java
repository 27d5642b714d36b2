/*
 * Tracks which dialog option the user picks and reacts when the dialog window closes. While the
 * window is open, the listener is registered with the OptionDialogPanel, and each selection is
 * turned into a DialogButton and stored on the shared ScratchPadTextArea. When the window closes
 * with CLOSE as the stored selection, a ControllerTask is started on a new thread. The listener
 * then detaches itself from both the panel and the window.
 */
package vue.exam.driver.ui.dialog;

import com.dorlera.util.Validator;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

import vue.exam.core.ui.OptionListener;

class DialogSelectionListener extends WindowAdapter
implements OptionListener {
	private OptionDialogPanel panel;
	final ScratchPadTextArea scratchPadTextArea;
	
	private static final String PARAMETER_NAME = decode("");
	
	private DialogSelectionListener(ScratchPadTextArea scratchPadTextArea,
			OptionDialogPanel panel) {
		this.scratchPadTextArea = scratchPadTextArea;
		Validator.notNull(PARAMETER_NAME, panel);
		this.panel = panel;
	}
	
	@Override
	public void optionSelected(JButton option) {
		// The button's action command is the id that is looked up; a later selection overwrites an
		// earlier one.
		scratchPadTextArea.selection =
			DialogButton.buttonForId(option.getActionCommand());
	}
	public void windowClosed(WindowEvent ev) {
		super.windowClosed(ev);
		
		if (scratchPadTextArea.selection == DialogButton.CLOSE) {
			// Runs on its own thread, so windowClosed returns without waiting for the task.
			new Thread(new ControllerTask(this)).start();
		}
		
		// Undoes the registration made in windowOpened.
		panel.removeOptionSelectedListener(this);		
    	ev.getWindow().removeWindowListener(this);
    	super.windowClosed(ev);
	}
	
	public void windowOpened(WindowEvent ev) {
		super.windowOpened(ev);
		
		panel.addOptionSelectedListener(this);
	}
	
	/**
	 * The third argument is not used; this package-level constructor only forwards to the private
	 * one.
	 */
	DialogSelectionListener(ScratchPadTextArea scratchPadTextArea,
			OptionDialogPanel panel, UndoableEditHandler dummy) {
		this(scratchPadTextArea, panel);
	}
	
	// Restores a string stored in scrambled form
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		// XORs each character with one of five keys chosen by position modulo 5, then interns the
		// restored string.
		do {
			int key;
			switch (i % 5) {
			case 0:
				key = 13;
				break;
			case 1:
				key = 59;
				break;
			case 2:
				key = 81;
				break;
			case 3:
				key = 81;
				break;
			default:
				key = 125;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
