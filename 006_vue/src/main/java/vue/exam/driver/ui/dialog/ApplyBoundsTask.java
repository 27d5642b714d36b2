/*
 * Moves and resizes the dialog of a ResizeSouthWestListener in one queued step, so a south-west
 * drag changes its left edge and height together.
 */
package vue.exam.driver.ui.dialog;

import java.awt.Dimension;
import java.awt.Point;

class ApplyBoundsTask implements Runnable
{
  final Point newLocation;
  final Dimension newSize;
  final ResizeSouthWestListener listener;

  ApplyBoundsTask(ResizeSouthWestListener listener, Point newLocation, Dimension newSize)
  {
    this.listener = listener;
    this.newLocation = newLocation;
    this.newSize = newSize;
  }

  public void run()
  {
    // The location is set before the size, and validate then lays out the children at the new
    // bounds.
    listener.dialog.setLocation(newLocation);
    listener.dialog.setSize(newSize);
    listener.dialog.validate();
  }
}
