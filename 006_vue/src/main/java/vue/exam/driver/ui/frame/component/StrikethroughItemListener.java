/*
 * Handles a click on a strikethrough menu item by logging the item's label between two fixed
 * strings and asking the owning button's controller to apply the item's markup action.
 */
package vue.exam.driver.ui.frame.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StrikethroughItemListener implements ActionListener
{
	private static final String[] STRINGS = { decode(""), decode("") };
	final StrikethroughButton button;
	
	StrikethroughItemListener(StrikethroughButton button)
	{
		this.button = button;
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		// The cast expects only StrikethroughMenuItem sources; any other source throws
		// ClassCastException.
		StrikethroughButton.StrikethroughMenuItem source = (StrikethroughButton.StrikethroughMenuItem)event.getSource();
		// The second string is written before the label and the first after it.
		StrikethroughButton.logger.info(STRINGS[1] + source.getItemLabel() + STRINGS[0]);
		button.controller.applyMarkup(source.getMarkupAction());
	}

	// strings are kept masked in the class file and unmasked when the class loads
	private static String decode(String masked)
	{
		int[] keys = {93, 86, 13, 81, 52};
		char[] chars = masked.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			chars[index] ^= keys[index % keys.length];
		}
		return new String(chars).intern();
	}
}
