package vue.exam.core.ui.swing.components;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * This class adds highlights of the <code>JButton</code> and is specialised
 * to work with <code>HighlightingJButton</code>.
 */
class HighlightingMouseListener extends MouseAdapter
{
    private final HighlightingJButton button;

    /**
     * Consructor.
     *
     * @param button button to add highlight listeners to
     */
    HighlightingMouseListener( HighlightingJButton button )
    {
	this.button = button;
    }

    /**
     * Toggles button color when clicked.
     *
     * @see HighlightingJButton
     */
    @Override
    public void mouseClicked( MouseEvent e )
    {
	button.toggleColors( );
	
    }

    /**
     * Sets button colors when mouse is pressed over button component.
     *
     * @see HighlightingJButton
     */
    @Override
    public void mousePressed( MouseEvent e )
    {
	if( !button.isSelected( ) )
	    button.activateSelectedColors( );
    }

    /**
     * Toggles rollover foreground color.
     *
     * @see HighlightingJButton
     */
    @Override
    public void mouseEntered( MouseEvent e )
    {
	if( button.getRolloverForegroundColor( ) != null )
	    button.activateForegroundColor( button.getRolloverForegroundColor( ) );
    }

    /**
     * Toggles foreground color when the mouse pointer has exited the button.
     *
     * @see HighlightingJButton
     */
    @Override
    public void mouseExited( MouseEvent e )
    {
	if( button.getRolloverForegroundColor( ) != null )
	{
	    if( button.isSelected() )
	    {
		button.activateForegroundColor( button.getSelectedForegroundColor( ) );
		if( HighlightingJButton.interactionCount == 0 )
		    return;
	    }
	    button.activateForegroundColor( button.getUnselectedForegroundColor( ) );
	}
    }
}
