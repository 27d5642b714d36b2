/*
 * Handles a click on a strikethrough menu item: it logs the item's label and asks the owning
 * button's controller to apply that item's markup action.
 */
package vue.exam.driver.ui.frame.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MarkupItemListener implements ActionListener
{
	private static final String STRING = decode("");
	final StrikethroughButton button;
	
	MarkupItemListener(StrikethroughButton button)
	{
		this.button = button;
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		// The cast expects this listener to be registered on StrikethroughMenuItem instances only;
		// any other event source throws ClassCastException.
		StrikethroughButton.StrikethroughMenuItem source = (StrikethroughButton.StrikethroughMenuItem)event.getSource();
		StrikethroughButton.logger.info("\"" + source.getItemLabel() + STRING);
		// The markup action comes from the clicked item, so one listener can serve every item of
		// the button.
		button.controller.applyMarkup(source.getMarkupAction());
	}

	// strings are kept masked in the class file and unmasked when the class loads
	private static String decode(String masked)
	{
		int[] keys = {54, 91, 74, 113, 27};
		char[] chars = masked.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			chars[index] ^= keys[index % keys.length];
		}
		return new String(chars).intern();
	}
}
