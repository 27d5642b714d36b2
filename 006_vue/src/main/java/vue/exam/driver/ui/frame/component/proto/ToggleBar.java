package vue.exam.driver.ui.frame.component.proto;

import com.dorlera.core.ui.component.JLabelExtended;
import com.dorlera.core.ui.component.JToggleButtonExtended;
import com.dorlera.core.ui.util.UserInterfaceUtilities;
import com.dorlera.util.Validator;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import vue.exam.core.state.Event;
import vue.exam.driver.ui.controller.UIController;
import vue.exam.driver.ui.frame.component.FrameComponentTag;
import vue.exam.driver.ui.frame.component.FrameComponent2;

/**
 * Panel combining a toggle button, a hyperlink-like left label and a
 * right-hand label.
 */
public class ToggleBar extends JPanel implements FrameComponent2,
		ItemListener, ItemSelectable, MouseListener
{

	/**
	 * The Constant TAG.
	 * Identifies a {@code ToggleBar} component.
	 */
	private static final FrameComponentTag TAG = FrameComponentTag.TOGGLE_BAR;

	/**
	 * Selected Color Enabled
	 */
	private boolean isSelectedColorEnabled = true;

	/**
	 * JToggleButton Item State Change Listener List
	 */
	private final Collection<ItemListener> itemListeners = new LinkedList<ItemListener>();

	/**
	 * Right Side JLabel
	 */
	private final JLabelExtended rightLabel = new JLabelExtended();
	/**
	 * Left Side JLabel
	 */
	private final JLabelExtended leftLabel = new JLabelExtended();
	/**
	 * ToggleBar Selection Color
	 */
	private Color selectedColor = Color.RED;
	/**
	 * The toggle button extended.
	 */
	final JToggleButtonExtended toggleButton = new JToggleButtonExtended();
	/**
	 * Whether anti-aliasing is enabled.
	 */
	private boolean antiAliasingEnabled;

	/** The action dispatcher. */
	private final ActionDispatcher toggleListener;
	/** The action dispatcher. */
	final ActionDispatcher hyperlinkListener;

	/** The Constant serialVersionUID. */
	static final long serialVersionUID = 1967352081031906043L;

	public static boolean stopAfterFirst;

	/**
	 * Instantiates a new {@code ToggleBar} graphical component.
	 *
	 * @param uiController the ui controller
	 */
	public ToggleBar(final UIController uiController)
	{
		this("", null, "", null, uiController);
	}

	/**
	 * Instantiates a new {@code ToggleBar} graphical component.
	 *
	 * @param leftText the left text
	 * @param leftIcon the left icon
	 * @param rightText the right text
	 * @param rightIcon the right icon
	 * @param uiController the ui controller
	 */
	public ToggleBar(final String leftText, final Icon leftIcon,
			final String rightText, final Icon rightIcon, final UIController uiController)
	{
		super();
		final boolean stopAfterFirst = ToggleBar.stopAfterFirst;
		Validator.notNull(messages[0], uiController);
		{
			/* Left Label Text */
			if (leftText != null) {
				leftLabel.setText(leftText);
			}
			/* Left Toggle Button Icon */
			if (leftIcon != null) {
				toggleButton.setIcon(leftIcon);
			}
			/* Right Label Text */
			if (rightText != null) {
				rightLabel.setText(rightText);
			}
			/* Right Icon */
			if (rightIcon != null) {
				rightLabel.setIcon(rightIcon);
			}

			toggleListener = new ActionDispatcher(this, uiController);
			hyperlinkListener = new ActionDispatcher(this, uiController);

			toggleButton.setOpaque(false);
			toggleButton.setBorderPainted(false);
			toggleButton.setContentAreaFilled(false);
			toggleButton.setHorizontalAlignment(SwingConstants.LEFT);
			toggleButton.setMargin(UserInterfaceUtilities.EMPTY_INSETS);
			toggleButton.addMouseListener(this);
			toggleButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
			toggleButton.addActionListener(toggleListener);
			toggleButton.addItemListener(this);

			leftLabel.setOpaque(false);
			leftLabel.setFocusable(true);
			rightLabel.setOpaque(false);
			leftLabel.addMouseListener(new HyperlinkMouseListener(this, hyperlinkListener));
			leftLabel.addKeyListener(new LabelKeyListener(this));
			/*Create and construct content pane.*/
			setLayout(new GridBagLayout());
			add(toggleButton, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 8, 4, 4), 0, 0));
			add(leftLabel, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
			add(new JLabelExtended(), new GridBagConstraints(2, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 4, 4), 0, 0));
			add(rightLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 14), 0, 0));
		}
		if (Event.controlFlag != 0)
		{
			ToggleBar.stopAfterFirst = !stopAfterFirst;
		}
	}

	/**
	 * Adds the hyperlink action listener.
	 *
	 * @param listener the listener
	 */
	public void addHyperlinkActionListener(final ActionListener listener)
	{
		hyperlinkListener.addActionListener(listener);
	}

	/**
	 * Adds the hyperlink mouse listener.
	 *
	 * @param listener the listener
	 */
	public void addHyperlinkMouseListener(final MouseListener listener)
	{
		leftLabel.addMouseListener(listener);
	}

	/**
	 * Adds the hyperlink focus listener.
	 *
	 * @param listener the listener
	 */
	public void addHyperlinkFocusListener(final FocusListener listener)
	{
		leftLabel.addFocusListener(listener);
	}

	/**
	 * Adds the item listener.
	 *
	 * @param listener the listener
	 */
	@Override
	public void addItemListener(final ItemListener listener) {
		itemListeners.add(listener);
	}

	/**
	 * Adds the toggle button action listener.
	 *
	 * @param listener the listener
	 */
	public void addToggleButtonActionListener(final ActionListener listener)
	{
		toggleListener.addActionListener(listener);
	}

	/**
	 * Gets the action command.
	 *
	 * @return the action command
	 */
	public String getActionCommand()
	{
		return toggleButton.getActionCommand();
	}

	/*
	 * @see javax.swing.JComponent#getFont()
	 */
	@Override
	public Font getFont()
	{
		return super.getFont();
	}

	/*
	 * @see javax.swing.JComponent#getForeground()
	 */
	@Override
	public Color getForeground()
	{
		return super.getForeground();
	}

	/**
	 * Gets the left icon.
	 *
	 * @return the left icon
	 */
	public Icon getLeftIcon()
	{
		return toggleButton.getIcon();
	}

	/**
	 * Gets the left icon pressed.
	 *
	 * @return the left icon pressed
	 */
	public Icon getLeftIconPressed()
	{
		return toggleButton.getPressedIcon();
	}

	/**
	 * Gets the left icon selected.
	 *
	 * @return the left icon selected
	 */
	public Icon getLeftIconSelected()
	{
		return toggleButton.getSelectedIcon();
	}

	/**
	 * Get the left label text.
	 *
	 * @return the left text
	 */
	public String getLeftText()
	{
		return leftLabel.getText();
	}

	/**
	 * Gets the right icon.
	 *
	 * @return the right icon
	 */
	public Icon getRightIcon()
	{
		return rightLabel.getIcon();
	}

	/**
	 * Get the text of the right-facing JLabel.
	 *
	 * @return the right text
	 */
	public String getRightText()
	{
		return rightLabel.getText();
	}

	/**
	 * Gets the selected color.
	 *
	 * @return the selected color
	 */
	public Color getSelectedColor()
	{
		return selectedColor;
	}

	/* @see java.awt.ItemSelectable#getSelectedObjects() */
	@Override
	public Object[] getSelectedObjects()
	{
		return new Object[] { this };
	}

	@Override
	public String getTagName()
	{
		return TAG.getTagName();
	}

	@Override
	public JComponent getView()
	{
		return this;
	}

	/**
	 * Checks if is anti aliasing enabled.
	 *
	 * @return true, if is anti aliasing enabled
	 */
	public boolean isAntiAliasingEnabled()
	{
		return antiAliasingEnabled;
	}

	/**
	 * Checks if is selected.
	 *
	 * @return true, if is selected
	 */
	public boolean isSelected()
	{
		return toggleButton.isSelected();
	}

	/**
	 * Checks if is selected color enabled.
	 *
	 * @return true, if is selected color enabled
	 */
	public boolean isSelectedColorEnabled() {
		return isSelectedColorEnabled;
	}

	/* @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent) */
	@Override
	public void itemStateChanged(final ItemEvent event) {
		updateHighlight();
		notifyItemListeners(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this,
				toggleButton.isSelected() ? ItemEvent.SELECTED
				: ItemEvent.DESELECTED));
	}

	/**
	 * {@code mouseClicked(MouseEvent)}.
	 *
	 * @param event the event
	 */
	@Override
	public void mouseClicked(final MouseEvent event) {
		/* Invoked when the mouse button has been clicked (pressed and released)
		* on a component.
		*/
	}

	/**
	 * {@code mouseEntered(MouseEvent)}.
	 *
	 * @param event the event
	 */
	@Override
	public void mouseEntered(final MouseEvent event)
	{
		/* Invoked when the mouse enters a component. */

		toggleButton.setForeground(this.selectedColor);

		if (isSelectedColorEnabled)
		{
			rightLabel.setForeground(this.selectedColor);
		}
	}

	/**
	 * {@code mouseExited(MouseEvent)}.
	 *
	 * @param event the event
	 */
	@Override
	public void mouseExited(final MouseEvent event)
	{
		/* Invoked when the mouse exits a component. */
		updateHighlight();
	}

	/**
	 * {@code mousePressed(MouseEvent)}.
	 *
	 * @param event the event
	 */
	@Override
	public void mousePressed(final MouseEvent event)
	{
	}

	/**
	 * {@code mouseReleased(MouseEvent)}.
	 *
	 * @param event the event
	 */
	@Override
	public void mouseReleased(final MouseEvent event)
	{
	}

	/**
	 * Notify item listeners.
	 *
	 * @param event the event
	 */
	private synchronized void notifyItemListeners(final ItemEvent event)
	{
		final boolean stopAfterFirst = ToggleBar.stopAfterFirst;
		for (final ItemListener listener : itemListeners)
		{
			listener.itemStateChanged(event);
			if (stopAfterFirst)
			{
				break;
			}
		}
	}

	/**
	 * Removes the hyperlink action listener.
	 *
	 * @param listener the listener
	 */
	public void removeHyperlinkActionListener(final ActionListener listener)
	{
		hyperlinkListener.removeActionListener(listener);
	}

	/**
	 * Removes the hyperlink mouse listener.
	 *
	 * @param listener the listener
	 */
	public void removeHyperlinkMouseListener(final MouseListener listener)
	{
		leftLabel.removeMouseListener(listener);
	}

	/**
	 * Removes the item listener.
	 *
	 * @param listener the listener
	 */
	@Override
	public void removeItemListener(final ItemListener listener)
	{
		itemListeners.remove(listener);
	}
	/**
	 * Removes the toggle button action listener.
	 *
	 * @param listener the listener
	 */
	public void removeToggleButtonActionListener(final ActionListener listener)
	{
		toggleListener.removeActionListener(listener);
	}

	/**
	 * Sets the action command.
	 *
	 * @param actionCommand the actionCommand to set
	 */
	public void setActionCommand(final String actionCommand)
	{
		toggleButton.setActionCommand(actionCommand);
	}

	/**
	 * Sets the anti aliasing enabled.
	 *
	 * @param isAntiAliasingEnabled whether anti-aliasing is enabled
	 */
	public void setAntiAliasingEnabled(final boolean isAntiAliasingEnabled)
	{
		this.antiAliasingEnabled = isAntiAliasingEnabled;
		rightLabel.setAntiAliasingEnabled(isAntiAliasingEnabled);
		toggleButton.setAntiAliasingEnabled(isAntiAliasingEnabled);
	}

	/*
	 * @see javax.swing.JComponent#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(final boolean enabled)
	{
		super.setEnabled(enabled);
		toggleButton.setEnabled(enabled);
	}

	/*
	 * @see javax.swing.JComponent#setFont(java.awt.Font)
	 */
	@Override
	public void setFont(final Font font)
	{
		super.setFont(font);

		if (toggleButton != null)
		{
			toggleButton.setFont(font);
			rightLabel.setFont(font);
			leftLabel.setFont(font);
		}
	}

	/**
	 * {@code setForeground(Color)}.
	 *
	 * @param foregroundColor the foreground color
	 *
	 * @see javax.swing.JComponent#setForeground(java.awt.Color)
	 */
	@Override
	public void setForeground(final Color foregroundColor)
	{
		super.setForeground(foregroundColor);

		if (toggleButton != null)
		{
			toggleButton.setForeground(foregroundColor);
			rightLabel.setForeground(foregroundColor);
			leftLabel.setForeground(foregroundColor);
		}
	}

	/**
	 * Sets the icon of the left button.
	 *
	 * @param icon the new left icon
	 */
	public void setLeftIcon(final Icon icon)
	{
		toggleButton.setIcon(icon);
	}

	/**
	 * Sets the left icon pressed.
	 *
	 * @param leftIconPressed the new left icon pressed
	 */
	public void setLeftIconPressed(final Icon leftIconPressed)
	{
		toggleButton.setPressedIcon(leftIconPressed);
	}

	/**
	 * Sets the left icon roll over.
	 *
	 * @param leftIconRollOver the new left icon roll over
	 */
	public void setLeftIconRollOver(final Icon leftIconRollOver)
	{
		toggleButton.setRolloverIcon(leftIconRollOver);
	}

	/**
	 * Sets the left icon roll over selected.
	 *
	 * @param leftIconRollOverSelected the new left icon roll over selected
	 */
	public void setLeftIconRollOverSelected(final Icon leftIconRollOverSelected)
	{
		toggleButton.setRolloverSelectedIcon(leftIconRollOverSelected);
	}

	/**
	 * Sets the left icon selected.
	 *
	 * @param leftIconSelected the new left icon selected
	 */
	public void setLeftIconSelected(final Icon leftIconSelected)
	{
		toggleButton.setSelectedIcon(leftIconSelected);
	}

	/**
	 * Sets the left text.
	 *
	 * @param text the new left text
	 */
	public void setLeftText(final String text)
	{
		leftLabel.setText(text);

		/* Descriptive Tooltip Hyperlink & Button */
		if ((text != null) && (text.length() > 0))
		{
			toggleButton.setToolTipText(text);
		}
	}

	/**
	 * Sets the right icon.
	 *
	 * @param icon the new right icon
	 */
	public void setRightIcon(final Icon icon)
	{
		rightLabel.setIcon(icon);
	}

	/**
	 * Set the color of the right-hand label text.
	 *
	 * @param color the new right label foreground
	 */
	public void setRightLabelForeground(final Color color)
	{
		rightLabel.setForeground(color);
	}

	/**
	 * Sets the right label tooltip.
	 *
	 * @param text the new right label tooltip
	 */
	public void setRightLabelTooltip(final String text)
	{
		rightLabel.setToolTipText(text);
	}

	/**
	 * Sets the right text.
	 *
	 * @param text the new right text
	 */
	public void setRightText(final String text)
	{
		rightLabel.setText(text);

		/* Descriptive Tooltip Hyperlink & Button */
		if ((text != null) && (text.length() > 0))
		{
			toggleButton.setToolTipText(text);
		}
	}

	/**
	 * Sets the selected.
	 *
	 * @param newState the new selected
	 */
	public void setSelected(final boolean newState)
	{
		toggleButton.setSelected(newState);

		if (toggleButton.isSelected())
		{
			toggleButton.setForeground(selectedColor);

			if (!isSelectedColorEnabled)
			{
				return;
			}

			rightLabel.setForeground(selectedColor);

			if (!stopAfterFirst)
			{
				return;
			}
		}

		toggleButton.setForeground(getForeground());

		if (isSelectedColorEnabled)
		{
			rightLabel.setForeground(getForeground());
		}
	}

	/**
	 * Sets the highlight color.
	 *
	 * @param newColor the newcolor
	 */
	public void setSelectedColor(final Color newColor)
	{
		if (newColor == null)
		{
			throw new IllegalArgumentException(messages[1]);
		}

		selectedColor = newColor;
	}

	/**
	 * Sets the selected color enabled.
	 *
	 * @param isSelectedColorEnabled the new selected color enabled
	 */
	public void setSelectedColorEnabled(final boolean isSelectedColorEnabled)
	{
		this.isSelectedColorEnabled = isSelectedColorEnabled;
	}

	/**
	 * Sets the toggle button foreground.
	 *
	 * @param color the new toggle button foreground
	 */
	public void setToggleButtonForeground(final Color color)
	{
		if (toggleButton != null)
		{
			toggleButton.setForeground(color);
		}
	}

	/**
	 * Update highlight.
	 */
	final void updateHighlight()
	{
		if (toggleButton.isSelected())
		{
			toggleButton.setForeground(selectedColor);

			if (!isSelectedColorEnabled)
			{
				return;
			}

			rightLabel.setForeground(selectedColor);

			if (!stopAfterFirst)
			{
				return;
			}
		}

		toggleButton.setForeground(getForeground());

		if (isSelectedColorEnabled)
		{
			rightLabel.setForeground(getForeground());
		}
	}

	/*
	 * @see javax.swing.JComponent#updateUI()
	 */
	@Override
	public void updateUI()
	{
		super.updateUI();
		if (toggleButton != null)
		{
			toggleButton.updateUI();
		}
		if (rightLabel != null)
		{
			rightLabel.updateUI();
		}
		if (leftLabel != null)
		{
			leftLabel.updateUI();
		}
	}

	/** The messages, decoded at class initialization. */
	private static final String[] messages = new String[] {
		/** 0 */
		decode(""),
		/** 1 */
		decode("") };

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
					key = 126;
					break;
				case 1:
					key = 81;
					break;
				case 2:
					key = 21;
					break;
				case 3:
					key = 73;
					break;
				default:
					key = 75;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}

		return new String(chars).intern();
	}

}
