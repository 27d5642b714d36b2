package vue.exam.driver.ui.frame.component.proto;

import com.dorlera.core.ui.component.JLabelExtended;
import com.dorlera.core.ui.util.UserInterfaceUtilities;
import com.dorlera.util.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.Border;

public class CollapsiblePanel
	extends JPanel
	implements ActionListener
{
	private final JPanel contentPanel = new JPanel ();
	private final AbstractButton headerButton = new JToggleButton ();
	private final JPanel headerPanel = new JPanel ();
	private final JLabelExtended leftHeaderLabel = new JLabelExtended ();
	private final JLabelExtended rightHeaderLabel = new JLabelExtended ();
	
	private boolean antiAliasingEnabled;

	private static final byte[] MINUS_IMAGE_DATA = (new byte[] {
		
	});

	private static final byte[] PLUS_IMAGE_DATA = (new byte[] {

	});

	private static final Icon MINUS_IMAGE = new ImageIcon (MINUS_IMAGE_DATA);
	private static final Icon PLUS_IMAGE = new ImageIcon (PLUS_IMAGE_DATA);
	
	private static final String[] localizedStrings = (new String[] {
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		""
	});

	/**
	 * Construct a new instance of CollapsiblePanel.
	 */
	public CollapsiblePanel ()
	{
		super ();
		super.setOpaque (false);
	
		this.contentPanel.setOpaque (false);
		this.contentPanel.setBorder (BorderFactory.createEmptyBorder ());
		this.contentPanel.setLayout (new GridBagLayout ());

		this.leftHeaderLabel.setOpaque (false);
		this.leftHeaderLabel.setName (localizedStrings [2]);

		this.rightHeaderLabel.setOpaque (false);
		this.rightHeaderLabel.setName (localizedStrings [1]);
	
		this.headerButton.setIcon (MINUS_IMAGE);
		this.headerButton.setSelectedIcon (PLUS_IMAGE);
		this.headerButton.setOpaque (false);
		this.headerButton.setBorderPainted (false);
		this.headerButton.setCursor (new Cursor (Cursor.HAND_CURSOR));
		this.headerButton.setContentAreaFilled (false);
		this.headerButton.setMargin (UserInterfaceUtilities.EMPTY_INSETS);
		this.headerButton.addActionListener (this);

		this.headerPanel.setBorder (BorderFactory.createEmptyBorder ());
		this.headerPanel.setLayout (new GridBagLayout ());
		this.headerPanel.add (this.headerButton, 
			new GridBagConstraints (0, 0, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, 
			new Insets (2, 2, 2, 2), 0, 0));
		this.headerPanel.add (this.leftHeaderLabel, 
			new GridBagConstraints (1, 0, 1, 1, 1, 0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
			new Insets (2, 2, 2, 2), 0, 0));
		this.headerPanel.add (this.rightHeaderLabel, 
			new GridBagConstraints (2, 0, 1, 1, 0, 0, 
			GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, 
			new Insets (2, 2, 2, 8), 0, 0));
		super.setLayout (new GridBagLayout ());
		super.add (this.headerPanel, new GridBagConstraints (
			0, 0, 1, 1, 1.0, 0.0, 
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
			new Insets (2, 2, 2, 2), 0, 0), -1);
		super.add (this.contentPanel, new GridBagConstraints (
			0, 1, 1, 1, 1.0, 1.0, 
			GridBagConstraints.NORTH, GridBagConstraints.BOTH, 
			new Insets (0, 0, 0, 0), 0, 0), -1);
	}


	/**
	 * Construct a new instance of CollapsiblePanel.
	 */
	public CollapsiblePanel (
		final String leftLabel, final Icon leftIcon,
		final String rightLabel, final Icon rightIcon,
		final Component containedComponent, 
		final Insets insets)
	{
		this ();

		if (containedComponent == null)
			throw (new IllegalArgumentException (
				localizedStrings [7]
				));

		this.setLeftLabel (leftLabel);
		this.setLeftIcon (leftIcon);
		this.setRightLabel (rightLabel);
		this.setRightIcon (rightIcon);
		this.add (containedComponent, new GridBagConstraints (0, 0, 1, 1, 1, 1, 
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, insets, 0, 0));
	}


	@Override
	public void actionPerformed (final ActionEvent e)
	{
		this.leftHeaderLabel.setForeground (this.getForeground ());
		this.rightHeaderLabel.setForeground (this.getForeground ());
		final Component components [] = super.getComponents ();
		for (int i = 1; i < components.length; i++)
			components [i].setVisible (!this.headerButton.isSelected ());
	}


	@Override
	public final Component add (final Component component)
	{
		throw (new UnsupportedOperationException (
			localizedStrings [0]));
	}


	@Override
	public final void add (final Component component, final Object constraint)
	{
		Validator.notNull (localizedStrings [4], component);
		Validator.notNull (localizedStrings [5], constraint);
		if (!(constraint instanceof GridBagConstraints)) {
			throw (new IllegalArgumentException (
				String.format (
					localizedStrings [3], 
					constraint.getClass ().getName ())));
		}
		this.contentPanel.add (component, constraint);
	}
	

	@Override
	public Color getBackground ()
	{
		return super.getBackground ();
	}
	

	/**
	 * Returns the collapsed Icon for the notcheable button..
	 */
	public Icon getCollapsedIcon ()
	{
		return this.headerButton.getSelectedIcon ();
	}


	/**
	 * Returns the expanded Icon for the notcheable button..
	 */
	public Icon getExpandedIcon ()
	{
		return this.headerButton.getIcon ();
	}
	

	@Override
	public Font getFont ()
	{
		return super.getFont ();
	}


	@Override
	public Color getForeground ()
	{
		return super.getForeground ();
	}


	public JComponent getHeaderButton ()
	{
		return this.headerButton;
	}


	public Icon getLeftIcon ()
	{
		return this.leftHeaderLabel.getIcon ();
	}


	/**
	 * Returns the right header Icon.
	 */
	public Icon getRightIcon ()
	{
		return this.rightHeaderLabel.getIcon ();
	}


	/**
	 * Returns the value of the antiAliasingEnabled property.
	 * 
	 * @return Value for the property.
	 */
	public boolean isAntiAliasingEnabled ()
	{
		return this.antiAliasingEnabled;
	}


	/**
	 * Tests whether this panel is collapsed.
	 * 
	 * @return true if this panel is collapsed.
	 */
	public boolean isCollapsed () {
		return this.headerButton.isSelected ();
	}


	/**
	 * Sets anti-aliasing to enabled or disabled.
	 * 
	 * @param antiAliasingEnabled New value for the property.
	 */
	public void setAntiAliasingEnabled (
		final boolean antiAliasingEnabled)
	{
		this.antiAliasingEnabled = antiAliasingEnabled;
		this.leftHeaderLabel.setAntiAliasingEnabled (antiAliasingEnabled);
		this.rightHeaderLabel.setAntiAliasingEnabled (antiAliasingEnabled);
	}


	@Override
	public void setBackground (final Color color)
	{
		super.setBackground (color);
		if (this.headerPanel != null)
			this.headerPanel.setBackground (color);
	}


	public void setCollapsed (final boolean collapsed)
	{
		this.headerButton.setSelected (collapsed);
		this.actionPerformed (
			new ActionEvent (
				this, 0, 
				localizedStrings [6]));
	}


	/**
	 * Sets the collapsed Icon for this CollapsiblePanel.
	 * 
	 * @param icon New Icon for the notcheable button.
	 */
	public void setCollapsedIcon (final Icon icon) {
		this.headerButton.setSelectedIcon (icon);
	}


	/**
	 * Sets the isRollOver Icon for the collapsed Icon of the notcheable button.
	 * 
	 * @param icon - the icon to use when the notcheable button is in the collapsed
	 * state and the mouse is over it.
	 */
	public void setCollapsedRollOverIcon (final Icon icon) {
		this.headerButton.setRolloverSelectedIcon (icon);
	}


	/**
	 * Sets the expanded Icon for this panel's notcheable button.
	 */
	public void setExpandedIcon (final Icon icon) {
		this.headerButton.setIcon (icon);
	}


	/**
	 * Sets the isRollOver Icon for the expanded Icon of the notcheable button.
	 * 
	 * @param icon - the icon to use when the notcheable button is in the expanded
	 * state and the mouse is over it.
	 */
	public void setExpandedRollOverIcon (final Icon icon) {

		this.headerButton.setRolloverIcon (icon);
	}


	@Override
	public void setFont (final Font font)
	{
		super.setFont (font);
		if (this.leftHeaderLabel != null) {
			this.leftHeaderLabel.setFont (font);
			this.rightHeaderLabel.setFont (font);
		}
	}
	

	@Override
	public void setForeground (final Color color)
	{
		super.setForeground (color);
		if (this.leftHeaderLabel != null) {
			this.leftHeaderLabel.setForeground (color);
			this.rightHeaderLabel.setForeground (color);
		}
	}


	public void setHeaderPanelBorder (final Border border)
	{
		this.headerPanel.setBorder (border);
	}


	public final void setLeftIcon (final Icon leftIcon)
	{
		this.leftHeaderLabel.setIcon (leftIcon);
	}


	public final void setLeftLabel (final String leftLabel)
	{
		this.leftHeaderLabel.setText (leftLabel);
		this.leftHeaderLabel.setToolTipText (leftLabel);
		this.leftHeaderLabel.setFocusable (true);
	}


	/**
	 * Sets the right header icon.
	 *
	 * @param rightIcon The right icon.
	 */
	public final void setRightIcon (final Icon rightIcon)
	{
		this.rightHeaderLabel.setIcon (rightIcon);
	}


	/**
	 * Sets the rightLabel property.
	 *
	 * @param rightLabel The right label.
	 */
	public final void setRightLabel (
		final String rightLabel)
	{
		this.rightHeaderLabel.setText (rightLabel);
		this.rightHeaderLabel.setToolTipText (rightLabel);
		this.rightHeaderLabel.setFocusable (true);
	}


	static final long serialVersionUID = 1485438230124898745L;
}
