/*
 * Tracks which table cell the mouse pointer is over and passes its row and column to the table
 * that sent the event. The source is cast to RolloverTable, so this listener works only on such
 * tables. On exit it resets the position to -1, -1, the table's "no cell" value, which also
 * restores the default cursor.
 */
package vue.exam.core.ui.swing.components;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import vue.exam.core.state.Event;

/**
 * Keeps track of the cells that are being rolled over.
 */
class RolloverMouseListener extends MouseAdapter
{
    RolloverMouseListener( )
    {

    }

    @Override
    public final void mouseExited( MouseEvent event )
    {
    	RolloverTable table = (RolloverTable) event.getSource( );
    	table.setCurrentCursorPosition( -1,  -1 );
    }

    @Override
    public final void mouseMoved( MouseEvent event )
    {
    	
        final int keepTrackTag = HighlightingJButton.interactionCount;
        int keepTrack = keepTrackTag;
    	RolloverTable table = ( RolloverTable ) event.getSource( );
        Point p = event.getPoint( );
        // JTable returns -1 for a point outside every column or row, and that value is passed
        // straight on.
        int column = table.columnAtPoint( p );
        int row = table.rowAtPoint( p );
        table.setCurrentCursorPosition( row, column );
        if (Event.counter != 0)
        {
        	++keepTrack;
        	HighlightingJButton.interactionCount = keepTrack;
        }
    }
} /* RolloverMouseListener */
