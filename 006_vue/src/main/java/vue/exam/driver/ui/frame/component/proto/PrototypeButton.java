/*
 * Serves as a template button: holding a look-and-feel controller, it builds a new
 * ExternalApplicationButton with that same controller each time getCopy is called, then copies
 * this button's rendering flags, font, colors, margin and four icons onto it. getCopy sets nothing
 * else on the copy, so text, action command and listeners are not carried over.
 */
package vue.exam.driver.ui.frame.component.proto;

import com.dorlera.util.Validator;

import vue.exam.core.ui.swing.components.HighlightingJButton;
import vue.exam.driver.control.providers.appstore.ExternalApplicationButton;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Prototype button from which {@link ExternalApplicationButton} copies are created.
 */
public class PrototypeButton extends HighlightingJButton implements Copyable<ExternalApplicationButton>
{

	private final LookAndFeelController lookAndFeelController;

	static final long serialVersionUID = 584967839896477503L;

	/** Validation message, decoded at class initialization. */
	private static final String message = decode("");

	public PrototypeButton(final LookAndFeelController lookAndFeelController)
	{
		super();
		// The controller is checked before it is stored, because every copy made by getCopy is
		// constructed with it.
		Validator.notNull(message, lookAndFeelController);

		this.lookAndFeelController = lookAndFeelController;
	}

	/*
	 * @see
	 * vue.exam.driver.ui.frame.component.proto.Copyable#getCopy()
	 */
	@Override
	public ExternalApplicationButton getCopy()
	{
		final ExternalApplicationButton button = new ExternalApplicationButton(lookAndFeelController);

		// These four flags are primitives and are copied unconditionally; the object-valued
		// properties below are copied only when non-null, leaving the new button's own defaults
		// otherwise.
		button.setAntiAliasingEnabled(isAntiAliasingEnabled());
		button.setBorderPainted(isBorderPainted());
		button.setContentAreaFilled(isContentAreaFilled());
		button.setOpaque(isOpaque());

		if(getFont() != null)
		{
			button.setFont(getFont());
		}

		if(getForeground() != null)
		{
			button.setForeground(getForeground());
		}

		if(getBackground() != null)
		{
			button.setBackground(getBackground());
		}

		if(getMargin() != null)
		{
			button.setMargin(getMargin());
		}

		if(getIcon() != null)
		{
			button.setIcon(getIcon());
		}

		if(getRolloverIcon() != null)
		{
			button.setRolloverIcon(getRolloverIcon());
		}

		if(getPressedIcon() != null)
		{
			button.setPressedIcon(getPressedIcon());
		}

		if(getSelectedIcon() != null)
		{
			button.setSelectedIcon(getSelectedIcon());
		}

		return button;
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
			// The key cycles every five characters, so index 7 reuses the key of index 2; XOR is
			// its own inverse, so one routine both encodes and decodes.
			switch (i % 5)
			{
				case 0:
					key = 14;
					break;
				case 1:
					key = 93;
					break;
				case 2:
					key = 126;
					break;
				case 3:
					key = 39;
					break;
				default:
					key = 118;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}

		// intern() returns the pooled instance, so equal decoded strings share one object.
		return new String(chars).intern();
	}
}
