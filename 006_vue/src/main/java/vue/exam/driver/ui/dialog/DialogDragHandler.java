package vue.exam.driver.ui.dialog;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.swing.JDialog;

/**
 * This is an implementation of MouseListener that is used to allow the
 * user to drag a dialog (with no upper frame) on the screen to another
 * location.
 */
public class DialogDragHandler implements MouseListener, MouseMotionListener {
	// For dragging the dialog on the screen as a whole, using the mouse
	
	private final JComponent handle;
	private Cursor savedCursor;  
	   // The cursor at the time the mouse entered the handle.
	   // This is saved so that the cursor can be set back
	   // to that when the mouse exits the handle.
	
	private final JDialog dialog;   // The "JDialog" containing the handle.
	
	private boolean dragging;
	
	private Point pressPoint; 
	
	public DialogDragHandler(JComponent handle, JDialog dialog) {
		// Constructor.  Specify the component to be used as the
		// "drag handle" and the JDialog that is to be moved when
		// the user drags the handle.
		this.dialog = dialog;
		this.handle = handle;
		savedCursor = null;
		dragging = false;  // Set to true when a drag operation is in
						   // progress.
		pressPoint = null;  // During dragging, this is the point where
							// the mouse was pressed, in the coordinate
							// system of the handle.
	}

	public void mouseClicked(MouseEvent evt) { }

	public void mouseDragged(MouseEvent evt) {
		if(dragging)
			moveDialog(evt.getPoint());
	}

	public void mouseEntered(MouseEvent evt) {
		savedCursor = this.handle.getCursor();
		this.handle.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		
	}

	public void mouseExited(MouseEvent evt) {
		if(!dragging)
			this.handle.setCursor(savedCursor);
	}
	
	public void mouseMoved(MouseEvent evt) { }
	
	public void mousePressed(MouseEvent evt) {
		pressPoint = evt.getPoint();
		dragging = true;
	}
	
	public void mouseReleased(MouseEvent evt) {
		/* When the user releases the mouse button, end the
		 * drag operation, and move the dialog to the position
		 * where the mouse was released.
		 */
		moveDialog(evt.getPoint());
		dragging = false;
	}
	
	private void moveDialog(Point2D target) {
		// Move the dialog by the distance between the point where
		// the mouse was pressed and the point "target".
		double dx = target.getX() - pressPoint.getX();
		double dy = target.getY() - pressPoint.getY();
		Point loc = dialog.getLocation();
		loc = new Point(new Double(loc.getX() + dx).intValue(),
				            new Double(loc.getY() + dy).intValue());
		dialog.setLocation(loc);
		dialog.validate();
	}
}
