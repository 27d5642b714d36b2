/*
 * Resizes a JDialog by dragging a handle at its south-west corner, which moves the left edge and
 * the bottom edge. Cursor and press tracking work as in the south-east listener; on release,
 * clamped offsets produce a new location and size that an ApplyBoundsTask applies on the event
 * thread.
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

class ResizeSouthWestListener implements MouseListener, MouseMotionListener
{
  private final JComponent component;
  final JDialog dialog;
  private Cursor savedCursor;
  private Point pressPoint;
  private boolean pressed;

  ResizeSouthWestListener(JComponent component, JDialog dialog)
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
      Cursor.SW_RESIZE_CURSOR));
  }

  public void mouseExited(MouseEvent e)
  {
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
    final Dimension size = dialog.getSize();

    // Clamps deltaX so the width stays between minimum and maximum: width 400, minimum 300 and
    // maximum 600 limit deltaX to the range -200 to 100.
    double deltaX = Math.max(
      Math.min(releasePoint.getX() - pressPoint.getX(),
        size.width - dialog.getMinimumSize().width),
      size.width - dialog.getMaximumSize().width);
    // Clamps deltaY the same way for height, with the sign reversed because dragging down grows
    // the dialog.
    double deltaY = Math.min(
      Math.max(releasePoint.getY() - pressPoint.getY(),
        dialog.getMinimumSize().height - size.height),
      dialog.getMaximumSize().height - size.height);

    Point newPoint = dialog.getLocation();
    // Only x moves; shifting the left edge by deltaX and shrinking the width by the same amount
    // keeps the right edge fixed.
    Point adjustedPoint = new Point(
      (new Double(newPoint.getX() + deltaX)).intValue(),
      (new Double(newPoint.getY())).intValue());
    Dimension newSize = new Dimension(
      Math.min((new Double(size.getWidth() - deltaX)).intValue(),
        dialog.getMaximumSize().width),
      Math.min((new Double(size.getHeight() + deltaY)).intValue(),
        dialog.getMaximumSize().height));

    SwingUtilities.invokeLater(
      new ApplyBoundsTask(this, adjustedPoint, newSize));
  }
}
