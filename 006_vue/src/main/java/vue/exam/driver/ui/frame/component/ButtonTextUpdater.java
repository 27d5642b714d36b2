/*
 * Runnable that applies a label to a button, showing the text or blanking it, and hides the button
 * whenever the label is empty.
 */
package vue.exam.driver.ui.frame.component;

import javax.swing.AbstractButton;

final class ButtonTextUpdater implements Runnable
{
	private static final String EMPTY = "";
	private final AbstractButton button;
	private final String text;
	private final boolean showText;
	
	ButtonTextUpdater(AbstractButton button, boolean showText, String text)
	{
		this.button = button;
		this.showText = showText;
		this.text = text;
	}
	
	@Override
	public void run()
	{
		button.setText(showText ? text : EMPTY);
		// Visibility follows the label, not showText, so a button with hidden text stays visible.
		button.setVisible(text.length() != 0);
	}
}
