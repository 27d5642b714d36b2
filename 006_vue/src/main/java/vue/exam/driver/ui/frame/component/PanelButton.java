package vue.exam.driver.ui.frame.component;

import com.dorlera.core.ui.component.JButtonExtended;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;

import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * A panel that wraps a single button and forwards the button methods to it.
 */
public class PanelButton extends JPanel {

	private final JButtonExtended button = new JButtonExtended();

	/**
	 * Version ID for serialization.
	 */
	static final long serialVersionUID = -3732248079693952717L;

	/**
	 * Constructor initializes the button.
	 */
	public PanelButton() {
		this.add(this.button);
	}

	/**
	 * Adds the specified action listener to receive action events from this
	 * button.
	 * 
	 * <p>
	 * This method wraps the {@link javax.swing.AbstractButton#addActionListener
	 * addActionListener} method. See the <font face="sans-serif">Java API</font>
	 * description of the <code>addActionListener</code> method for more details.
	 * 
	 * @param listener
	 *          The action listener to add.
	 */
	public void addActionListener(ActionListener listener) {
		this.button.addActionListener(listener);
	}

	/**
	 * Adds the specified mouse listener to receive mouse events from this
	 * button.
	 * 
	 * <p>
	 * This method wraps the {@link java.awt.Component#addMouseListener
	 * addMouseListener} method. See the <font face="sans-serif">Java API</font>
	 * description of the <code>addMouseListener</code> method for more details.
	 * 
	 * @param mouseListener
	 *          The mouse listener to add.
	 */
	@Override
	public synchronized void addMouseListener(MouseListener mouseListener) {
		this.button.addMouseListener(mouseListener);
	}

	/**
	 * Returns the action command for this button.
	 * 
	 * <p>
	 * This method wraps the {@link javax.swing.AbstractButton#getActionCommand
	 * getActionCommand} method. See the <font face="sans-serif">Java API</font>
	 * description of the <code>getActionCommand</code> method for more details.
	 * 
	 * @return The action command.
	 */
	public String getActionCommand() {
		return this.button.getActionCommand();
	}

	/**
	 * Returns the default icon for this button.
	 * 
	 * <p>
	 * This method wraps the {@link javax.swing.AbstractButton#getIcon getIcon}
	 * method. See the <font face="sans-serif">Java API</font> description of the
	 * <code>getIcon</code> method for more details.
	 * 
	 * @return The default icon.
	 */
	public Icon getIcon() {
		return this.button.getIcon();
	}

	/**
	 * Returns the margin for this button.
	 * 
	 * <p>
	 * This method wraps the {@link javax.swing.AbstractButton#getMargin getMargin}
	 * method. See the <font face="sans-serif">Java API</font> description of the
	 * <code>getMargin</code> method for more details.
	 * 
	 * @return The margin.
	 */
	public Insets getMargin() {
		return this.button.getMargin();
	}

	/**
	 * Returns the keyboard mnemonic for this button.
	 * 
	 * <p>
	 * This method wraps the {@link javax.swing.AbstractButton#getMnemonic
	 * getMnemonic} method. See the <font face="sans-serif">Java API</font>
	 * description of the <code>getMnemonic</code> method for more details.
	 * 
	 * @return The keyboard mnemonic.
	 */
	public int getMnemonic() {
		return this.button.getMnemonic();
	}

	/**
	 * Returns the preferred height of the wrapped button.
	 * 
	 * @return The preferred button height.
	 */
	public int getPreferredButtonHeight() {
		return this.button.getPreferredSize().height;
	}

	/**
	 * Returns the pressed icon for this button.
	 * 
	 * <p>
	 * This method wraps the
	 * {@link javax.swing.AbstractButton#getPressedIcon getPressedIcon} method. See
	 * the <font face="sans-serif">Java API</font> description of the
	 * <code>getPressedIcon</code> method for more details.
	 * 
	 * @return The pressed icon.
	 */
	public Icon getPressedIcon() {
		return this.button.getPressedIcon();
	}

	/**
	 * Returns the rollover icon for this button.
	 * 
	 * <p>
	 * This method wraps the
	 * {@link javax.swing.AbstractButton#getRolloverIcon getRolloverIcon} method.
	 * See the <font face="sans-serif">Java API</font> description of the
	 * <code>getRolloverIcon</code> method for more details.
	 * 
	 * @return The rollover icon.
	 */
	public Icon getRolloverIcon() {
		return this.button.getRolloverIcon();
	}

	/**
	 * Returns the button's text.
	 * 
	 * <p>
	 * This method wraps the {@link javax.swing.AbstractButton#getText getText}
	 * method. See the <font face="sans-serif">Java API</font> description of the
	 * <code>getText</code> method for more details.
	 * 
	 * @return The button label.
	 */
	public String getText() {
		return this.button.getText();
	}

	/**
	 * Returns <code>true</code> if the button antialiases text; otherwise,
	 * returns <code>false</code>.
	 * 
	 * <p>
	 * This method wraps the
	 * {@link com.dorlera.core.ui.component.JButtonExtended#isAntiAliasingEnabled
	 * isAntiAliasingEnabled} method.
	 * 
	 * @return <code>true</code> if button antialiases text; <code>false</code>
	 *         otherwise.
	 */
	public boolean isAntiAliasingEnabled() {
		return this.button.isAntiAliasingEnabled();
	}

	/**
	 * Returns <code>true</code> if the focus should be drawn on the button.
	 * 
	 * <p>
	 * This method wraps the {@link javax.swing.AbstractButton#isFocusPainted
	 * isFocusPainted()} method. See the <font face="sans-serif">Java API</font>
	 * description of the <code>isFocusPainted</code> method for more details.
	 * 
	 * @return <code>true</code> to paint focus; <code>false</code> otherwise.
	 */
	public boolean isFocusPainted() {
		return this.button.isFocusPainted();
	}

	/**
	 * Returns <code>true</code> if button paints its border.
	 * 
	 * <p>
	 * This method wraps the {@link javax.swing.AbstractButton#isBorderPainted
	 * isBorderPainted()} method. See the <font face="sans-serif">Java API</font>
	 * description of the <code>isBorderPainted</code> method for more details.
	 * 
	 * @return <code>true</code> if button paints its border; <code>false</code>
	 *         otherwise.
	 */
	public boolean isBorderPainted() {
		return this.button.isBorderPainted();
	}

	/**
	 * Returns <code>true</code> if the button paints the background.
	 * 
	 * <p>
	 * This method wraps the
	 * {@link javax.swing.AbstractButton#isContentAreaFilled isContentAreaFilled}
	 * method. See the <font face="sans-serif">Java API</font> description of the
	 * <code>isContentAreaFilled</code> method for more details.
	 * 
	 * @return <code>true</code> to paint the background; <code>false</code>
	 *         otherwise.
	 */
	public boolean isContentAreaFilled() {
		return this.button.isContentAreaFilled();
	}

	/**
	 * Requests focus for the wrapped button.
	 * 
	 * @see #requestFocusInWindow
	 */
	@Override
	public void requestFocus() {
		requestFocusInWindow();
	}

	/**
	 * Requests focus for the wrapped button. If the mouse is not over the button,
	 * its rollover and armed state are reset.
	 * 
	 * <p>
	 * This method wraps the {@link java.awt.Component#requestFocusInWindow
	 * requestFocusInWindow()} method.
	 * 
	 * @return The result of the button's <code>requestFocusInWindow()</code>.
	 */
	@Override
	public boolean requestFocusInWindow() {
		final boolean result = this.button.requestFocusInWindow();
		final Point p = this.button.getMousePosition();
		if (p == null) {
			final ButtonModel model = this.button.getModel();
			model.setRollover(false);
			model.setArmed(false);
		}
		return result;
	}

	/**
	 * Requests focus for the wrapped button.
	 * 
	 * @param temporary
	 *          Unused
	 * 
	 * @return <code>requestFocusInWindow()</code>
	 * 
	 * @see #requestFocusInWindow
	 */
	@Override
	public boolean requestFocusInWindow(boolean temporary) {
		return requestFocusInWindow();
	}

	/**
	 * Clears the rollover and armed state of this button.
	 */
	public void reset() {
		final ButtonModel model = this.button.getModel();
		model.setRollover(false);
		model.setArmed(false);
	}

	/**
	 * Sets the action command for this button.
	 * 
	 * <p>
	 * This method wraps the {@link javax.swing.AbstractButton#setActionCommand
	 * setActionCommand} method. See the <font face="sans-serif">Java API</font>
	 * description of the <code>setActionCommand</code> method for more details.
	 * 
	 * @param command
	 *          The new action command.
	 */
	public void setActionCommand(String command) {
		this.button.setActionCommand(command);
	}

	/**
	 * Enables or disables antialias decoration for button text.
	 * 
	 * <p>
	 * This method wraps the
	 * {@link com.dorlera.core.ui.component.JButtonExtended#setAntiAliasingEnabled
	 * setAntiAliasingEnabled(boolean)} method.
	 * 
	 * @param antiAliasingEnabled
	 *          Whether antialias decoration is required.
	 */
	public void setAntiAliasingEnabled(boolean antiAliasingEnabled) {
		this.button.setAntiAliasingEnabled(antiAliasingEnabled);
	}

	/**
	 * Disables or enables any border that the button may already have.
	 * 
	 * <p>
	 * This method wraps the
	 * {@link javax.swing.AbstractButton#setBorderPainted setBorderPainted(boolean)}
	 * method. See the <font face="sans-serif">Java API</font> description of the
	 * <code>setBorderPainted</code> method for more details.
	 * 
	 * @param isBorderPainted
	 *          <code>false</code> to disable any existing border;
	 *          <code>true</code> to enable any existing border.
	 */
	public void setBorderPainted(boolean isBorderPainted) {
		this.button.setBorderPainted(isBorderPainted);
	}

	/**
	 * Sets whether the button paints its content area.
	 * 
	 * <p>
	 * This method wraps the
	 * {@link javax.swing.AbstractButton#setContentAreaFilled setContentAreaFilled}
	 * method. See the <font face="sans-serif">Java API</font> description of the
	 * <code>setContentAreaFilled</code> method for more details.
	 */
	public void setContentAreaFilled(boolean b) {
		this.button.setContentAreaFilled(b);
	}

	/**
	 * Sets the focus painted property.
	 * 
	 * <p>
	 * This method wraps the {@link javax.swing.AbstractButton#setFocusPainted
	 * setFocusPainted(boolean)} method. See the <font face="sans-serif">Java
	 * API</font> description of the <code>setFocusPainted</code> method for more
	 * details.
	 * 
	 * @param paintFocus
	 *          <code>true</code> to paint focus, <code>false</code> otherwise.
	 */
	public void setFocusPainted(boolean paintFocus) {
		this.button.setFocusPainted(paintFocus);
	}

	/**
	 * Sets this button's font.
	 * 
	 * <p>
	 * This method wraps the {@link java.awt.Component#setFont setFont} method. See
	 * the <font face="sans-serif">Java API</font> description of the
	 * <code>setFont</code> method for more details.
	 * 
	 * @param font
	 *          The new font.
	 */
	@Override
	public void setFont(Font font) {
		super.setFont(font);
		if (this.button != null) {
			this.button.setFont(font);
		}
	}

	/**
	 * Sets this button's foreground color.
	 * 
	 * <p>
	 * This method wraps the {@link java.awt.Component#setForeground setForeground}
	 * method. See the <font face="sans-serif">Java API</font> description of the
	 * <code>setForeground</code> method for more details.
	 * 
	 * @param fg
	 *          The new color.
	 */
	@Override
	public void setForeground(Color fg) {
		super.setForeground(fg);
		if (this.button != null) {
			this.button.setForeground(fg);
		}
	}

	/**
	 * Set the horizontal alignment of the button's label.
	 * 
	 * <p>
	 * This method wraps the
	 * {@link javax.swing.AbstractButton#setHorizontalAlignment
	 * setHorizontalAlignment} method. See the <font face="sans-serif">Java
	 * API</font> description of the <code>setHorizontalAlignment</code> method for
	 * more details.
	 * 
	 * @param alignment
	 *          The horizontal alignment.
	 */
	public void setHorizontalAlignment(int alignment) {
		this.button.setHorizontalAlignment(alignment);
	}

	/**
	 * Set the horizontal position where the label is to be placed on the button.
	 * 
	 * <p>
	 * This method wraps the
	 * {@link javax.swing.AbstractButton#setHorizontalTextPosition
	 * setHorizontalTextPosition} method. See the <font face="sans-serif">Java
	 * API</font> description of the <code>setHorizontalTextPosition</code> method
	 * for more details.
	 * 
	 * @param textPosition
	 *          The horizontal text position.
	 */
	public void setHorizontalTextPosition(int textPosition) {
		this.button.setHorizontalTextPosition(textPosition);
	}

	/**
	 * Sets the default icon for this button.
	 * 
	 * <p>
	 * This method wraps the {@link javax.swing.AbstractButton#setIcon setIcon}
	 * method. See the <font face="sans-serif">Java API</font> description of the
	 * <code>setIcon</code> method for more details.
	 * 
	 * @param icon
	 *          The new icon.
	 */
	public void setIcon(Icon icon) {
		this.button.setIcon(icon);
	}

	/**
	 * Sets the icon/text gap for this button.
	 * 
	 * <p>
	 * This method wraps the {@link javax.swing.AbstractButton#setIconTextGap
	 * setIconTextGap} method. See the <font face="sans-serif">Java API</font>
	 * description of the <code>setIconTextGap</code> method for more details.
	 * 
	 * @param iconTextGap
	 *          The new icon/text gap.
	 */
	public void setIconTextGap(int iconTextGap) {
		this.button.setIconTextGap(iconTextGap);
	}

	/**
	 * Sets the margin for this button.
	 * 
	 * <p>
	 * This method wraps the {@link javax.swing.AbstractButton#setMargin setMargin}
	 * method. See the <font face="sans-serif">Java API</font> description of the
	 * <code>setMargin</code> method for more details.
	 * 
	 * @param margin
	 *          The new margin.
	 */
	public void setMargin(Insets margin) {
		this.button.setMargin(margin);
	}

	/**
	 * Sets the keyboard mnemonic for this button.
	 * 
	 * <p>
	 * This method wraps the {@link javax.swing.AbstractButton#setMnemonic
	 * setMnemonic} method. See the <font face="sans-serif">Java API</font>
	 * description of the <code>setMnemonic</code> method for more details.
	 * 
	 * @param mnemonic
	 *          The keyboard mnemonic specified as an extended KeyEvent virtual key
	 *          code. Constants from {@link java.awt.event.KeyEvent} or
	 *          {@link java.awt.event.KeyEvent#VK_UNDEFINED}.
	 */
	public void setMnemonic(int mnemonic) {
		this.button.setMnemonic(mnemonic);
	}

	/**
	 * Sets the pressed icon for this button.
	 * 
	 * <p>
	 * This method wraps the {@link javax.swing.AbstractButton#setPressedIcon
	 * setPressedIcon} method. See the <font face="sans-serif">Java API</font>
	 * description of the <code>setPressedIcon</code> method for more details.
	 * 
	 * @param pressedIcon
	 *          The new pressed icon.
	 */
	public void setPressedIcon(Icon pressedIcon) {
		this.button.setPressedIcon(pressedIcon);
	}

	/**
	 * Sets the rollover icon for this button.
	 * 
	 * <p>
	 * This method wraps the {@link javax.swing.AbstractButton#setRolloverIcon
	 * setRolloverIcon} method. See the <font face="sans-serif">Java API</font>
	 * description of the <code>setRolloverIcon</code> method for more details.
	 * 
	 * @param rolloverIcon
	 *          The new rollover icon.
	 */
	public void setRolloverIcon(Icon rolloverIcon) {
		this.button.setRolloverIcon(rolloverIcon);
	}

	/**
	 * Sets the text of this button.
	 * 
	 * <p>
	 * This method wraps the {@link javax.swing.AbstractButton#setText setText}
	 * method. See the <font face="sans-serif">Java API</font> description of the
	 * <code>setText</code> method for more details.
	 * 
	 * @param text
	 *          The button's label.
	 */
	public void setText(String text) {
		this.button.setText(text);
	}

	/**
	 * Sets the vertical alignment of the text.
	 * 
	 * <p>
	 * This method wraps the {@link javax.swing.AbstractButton#setVerticalAlignment
	 * setVerticalAlignment} method. See the <font face="sans-serif">Java
	 * API</font> description of the <code>setVerticalAlignment</code> method for
	 * more details.
	 * 
	 * @param alignment
	 *          The vertical alignment.
	 */
	public void setVerticalAlignment(int alignment) {
		this.button.setVerticalAlignment(alignment);
	}
}
