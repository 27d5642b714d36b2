/*
 * Shows the default cursor while the pointer is over a WindowRestoreButton, so its parent's cursor
 * does not apply there; on exit the button takes the cursor its parent had on entry.
 */
package vue.exam.driver.ui.dialog;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

class RestoreButtonCursorListener implements MouseListener
{
  private Cursor savedCursor;
  final WindowRestoreButton button;

  RestoreButtonCursorListener(WindowRestoreButton button)
  {
    this.button = button;
    savedCursor = null;
  }

  public void mouseClicked(MouseEvent e) { }

  public void mousePressed(MouseEvent e) { }

  public void mouseReleased(MouseEvent e) { }

  public void mouseEntered(MouseEvent e)
  {
    savedCursor = button.getParent().getCursor();
    button.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

  public void mouseExited(MouseEvent e)
  {
    button.setCursor(savedCursor);
  }
}
