/*
 * Resizes a JDialog when a handle component at its south-east corner is dragged. Entering the
 * handle saves its cursor and shows a resize cursor; a press records the start point and marks a
 * drag in progress; release sizes the dialog by the press-to-release offset through an
 * ApplySizeTask queued on the event thread. Drag and move events are ignored, so the dialog
 * changes size only once, on release.
 */
package vue.exam.driver.ui.dialog;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

class ResizeSouthEastListener implements MouseListener, MouseMotionListener
{
  private final JComponent component;
  final JDialog dialog;
  private Cursor savedCursor;
  private Point pressPoint;
  private boolean pressed;

  ResizeSouthEastListener(JComponent component, JDialog dialog)
  {
    this.component = component;
    this.dialog = dialog;
    savedCursor = null;
    pressPoint = null;
    pressed = false;
  }

  public void mouseClicked(MouseEvent e) { }

  public void mouseEntered(MouseEvent e)
  {
    savedCursor = component.getCursor();
    component.setCursor(Cursor.getPredefinedCursor(
      Cursor.SE_RESIZE_CURSOR));
  }

  public void mouseExited(MouseEvent e)
  {
    // During a drag the resize cursor stays even after the pointer leaves the handle; release
    // restores it.
    if (!pressed)
    {
      component.setCursor(savedCursor);
    }
  }

  public void mousePressed(MouseEvent e)
  {
    pressPoint = e.getPoint();
    pressed = true;
  }

  public void mouseReleased(MouseEvent e)
  {
    resizeDialog(e.getPoint());
    pressed = false;
    component.setCursor(savedCursor);
  }

  public void mouseDragged(MouseEvent e) { }
  public void mouseMoved(MouseEvent e) { }

  private void resizeDialog(Point2D releasePoint)
  {
    final double deltaX = releasePoint.getX() - pressPoint.getX();
    final double deltaY = releasePoint.getY() - pressPoint.getY();
    final Dimension size = dialog.getSize();

    // Each dimension grows by its offset, capped at the maximum: width 300, deltaX 50, maximum 320
    // gives 320.
    Dimension newSize = new Dimension(
      Math.min(new Double(size.getWidth() + deltaX).intValue(),
        dialog.getMaximumSize().width),
      Math.min(new Double(size.getHeight() + deltaY).intValue(),
        dialog.getMaximumSize().height));

    SwingUtilities.invokeLater(new ApplySizeTask(this, newSize));
  }
}
