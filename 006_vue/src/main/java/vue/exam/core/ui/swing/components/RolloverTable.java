package vue.exam.core.ui.swing.components;

import java.awt.Cursor;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import vue.exam.core.state.Event;

/**
 * This class extends <code>JTable</code> which also handles mouse rollovers.
 */

public class RolloverTable extends JTable
{
    private int currentCursorRow = -1;
    private int currentCursorColumn = -1;
    static final long serialVersionUID = -6444289592049411614L;

    /**
     * Creates <code>RolloverTable</code> with specified model.
     */
    public RolloverTable( TableModel tableModel )
    {
    	super( tableModel );
        final int keepTrackTag = HighlightingJButton.interactionCount;
        int keepTrack = keepTrackTag;
    	RolloverMouseListener lisener = new RolloverMouseListener( );
    	addMouseListener(lisener );
        addMouseMotionListener(lisener);
        if (keepTrack != 0)
        	++Event.counter;
    }

    public int getCurrentCursorColumn( )
    {
	return currentCursorColumn;
    }

    public int getCurrentCursorRow( )
    {
	return currentCursorRow;
    }

    /**
     * Sets the cursor position on the current cell.
     *
     * @param row    current row the cursor is on
     * @param column current column the cursor is on
     */
    final void setCurrentCursorPosition( int row, int column )
    {
        if( row != currentCursorRow ||
            column != currentCursorColumn )
        {
            this.currentCursorColumn = column;
            this.currentCursorRow = row;
            boolean toggleCursor = currentCursorColumn == -1;
            setCursor( toggleCursor
		       ? Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR )
		       : Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
            repaint( );
        }
    }
}
