/*
 * Handles delete-button clicks for the owning control panel: it asks for confirmation, then
 * removes the selected page and, when rescan is chosen, also shows a message and starts scanning a
 * new page through the owner's scanned response component.
 */
package vue.exam.driver.ui.dialog.scannedresponse;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import vue.exam.core.state.Event;
import vue.exam.driver.ui.dialog.DialogButton;

/**
 * Listener class for delete button click events.
 */
class DeleteButtonListener implements ActionListener {

  /** The owning image viewer control panel. */
  final ImageViewerControlPanel owner;
  
  /**
   * Instantiates a new delete button listener.
   *
   * @param imageViewerControlPanel the image viewer control panel
   */
  DeleteButtonListener(ImageViewerControlPanel imageViewerControlPanel) {
    owner = imageViewerControlPanel;
  }
  
  private static final String rescanMessage;
  static {
    rescanMessage = decode("");
  }

  /**
   * Decodes an encoded string constant.
   */
  private static String decode(String encoded) {
    char chars[] = encoded.toCharArray();
    int len = chars.length;
    int i = 0;
    do {
      int n;
      switch (i % 5) {
      case 0:
        n = 57;
        break;
      case 1:
        n = 22;
        break;
      case 2:
        n = 25;
        break;
      case 3:
        n = 65;
        break;
      default:
        n = 51;
        break;
      }
      // Each character is XORed with one of five key values picked by its index modulo 5, so the
      // key pattern repeats every five characters.
      chars[i] = (char) (chars[i] ^ n);
      i++;
    } while (i < len);
    return (new String(chars)).intern();
  }

  /*
   * (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    // The flag is read before the dialog opens, so any later toggle is based on its value at click
    // time.
    boolean isEnabled = ImageViewerControlPanel.focusSwapEnabled;
    DialogButton result = owner.showDeleteConfirmationDialog();
    if (result == DialogButton.DELETE) {
      owner.onDeleteAction();
    }
    // A rescan first deletes the selected page exactly as DELETE does; any other result, such as
    // cancel, leaves the pages unchanged.
    if (result == DialogButton.RESCAN) {
      owner.onDeleteAction();
      owner.dialogManager.showMessage(rescanMessage);
      owner.scannedResponseComponent.scanPage();
    }
    if (Event.counter != 0) {
      ImageViewerControlPanel.focusSwapEnabled = (isEnabled ? false : true);
    }
  }

}
