/*
 * Applies a size computed by ResizeSouthEastListener to its dialog, then validates so the children
 * are laid out again.
 */
package vue.exam.driver.ui.dialog;

import java.awt.Dimension;

class ApplySizeTask implements Runnable
{
  final Dimension newSize;
  final ResizeSouthEastListener listener;

  ApplySizeTask(ResizeSouthEastListener listener, Dimension newSize)
  {
    this.listener = listener;
    this.newSize = newSize;
  }

  public void run()
  {
    listener.dialog.setSize(newSize);
    listener.dialog.validate();
  }
}
