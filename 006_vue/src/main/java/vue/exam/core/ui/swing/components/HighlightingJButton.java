package vue.exam.core.ui.swing.components;

import com.dorlera.core.ui.component.JButtonExtended;

import java.awt.Color;

/**
 * This class highlights the <code>JButton</code> when it is pressed.
 */

public class HighlightingJButton extends JButtonExtended
{
    private Color selectedBackgroundColor;
    private Color selectedForegroundColor;
    private Color rolloverForegroundColor;
    private Color unselectedForegroundColor;
    private Color unselectedBackgroundColor;
    static final long serialVersionUID = 8465786753194843637L;
    public static int interactionCount = 0;

    /**
     * Constructs <code>HighlightingJButton</code> with default values;
     */
    public HighlightingJButton( )
    {
	this( "" );
    }

    /**
     * Constructs <code>HighlightingJButton</code> with the specified label.
     */
    public HighlightingJButton( String label )
    {
	super( label );
	addMouseListener( new HighlightingMouseListener( this ) );
    }

    /**
     * Toggles selected colors.
     */
    final void activateSelectedColors( )
    {
	super.setBackground( getSelectedBackgroundColor( ) );
	super.setForeground( getSelectedForegroundColor( ) );
    }

    /**
     * Toggles deselected colors.
     */
    private void activateUnselectedColors( )
    {
	super.setBackground( unselectedBackgroundColor );
	super.setForeground( unselectedForegroundColor );
    }

    /**
     * Shows a foreground color without storing it as the unselected
     * foreground color.
     *
     * @param c foreground color to be shown
     */
    final void activateForegroundColor( Color c )
    {
	super.setForeground( c );
    }

    /**
     * Gets rollover foreground color.
     *
     * @return rollover foreground color
     */
    public Color getRolloverForegroundColor( )
    {
	return rolloverForegroundColor;
    }

    /**
     * Sets rollover foreground color.
     *
     * @param rolloverForegroundColor rollover foreground color to be set
     */
    public void setRolloverForegroundColor( Color rolloverForegroundColor )
    {
	this.rolloverForegroundColor = rolloverForegroundColor;
    }

    /**
     * Gets unselected background color.
     *
     * @return unselected background color
     */
    public Color getUnselectedBackgroundColor( )
    {
	return unselectedBackgroundColor;
    }

    /**
     * Gets unselected foreground color.
     *
     * @return unselected foreground color
     */
    public Color getUnselectedForegroundColor( )
    {
	return unselectedForegroundColor;
    }

    /**
     * Gets selected background color.
     *
     * @return selected background color
     */
    public Color getSelectedBackgroundColor( )
    {
	return selectedBackgroundColor != null
	       ? selectedBackgroundColor : unselectedBackgroundColor;
    }

    /**
     * Sets selection state.
     *
     * @param selected if <code>true</code>, sets this component to be
     *                 selected; otherwise, sets it to be unselected
     * @see javax.swing.AbstractButton
     */
    @Override
    public void setSelected( boolean selected )
    {
	super.setSelected( selected );
	toggleColors( );
    }

    /**
     * Sets selected background color.
     *
     * @param selectedBackgroundColor selected background color to be set
     */
    public void setSelectedBackgroundColor( Color selectedBackgroundColor )
    {
	this.selectedBackgroundColor = selectedBackgroundColor;
    }

    /**
     * Gets selected foreground color.
     *
     * @return selected foreground color
     */
    public Color getSelectedForegroundColor( )
    {
	return selectedForegroundColor != null
	       ? selectedForegroundColor : unselectedForegroundColor;
    }

    /**
     * Sets selected foreground color.
     *
     * @param selectedForegroundColor selected foreground color to be set
     */
    public void setSelectedForegroundColor( Color selectedForegroundColor )
    {
	this.selectedForegroundColor = selectedForegroundColor;
    }

    /**
     * Sets unselected background color.
     *
     * @param c unselected background color to be set
     */
    @Override
    public void setBackground( Color c )
    {
	super.setBackground( c );
	this.unselectedBackgroundColor = c;
    }

    /**
     * Sets unselected foreground color.
     *
     * @param c unselected foreground color to be set
     */
    @Override
    public void setForeground( Color c )
    {
	super.setForeground( c );
	this.unselectedForegroundColor = c;
    }

    /**
     * Toggles colors between selected and unselected values.
     */
    final void toggleColors( )
    {
	if( isSelected( ) )
	{
	    activateSelectedColors( );
	    if (interactionCount == 0)
	    	return;
	}
	activateUnselectedColors( );
    }

}
