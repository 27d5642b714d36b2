/*
 * Shows a warning dialog with an OK button, built from the character dialog's manager and
 * resources; as a Runnable it can be queued.
 */
package vue.exam.driver.ui.dialog;

import vue.exam.core.resource.Message;

class MessageDialogTask implements Runnable
{
  private Message message;
  final CharacterSelectorDialog dialog;

  MessageDialogTask(CharacterSelectorDialog dialog, Message message)
  {
    this.dialog = dialog;
    this.message = message;
  }

  public void run()
  {
    // The new Message carries over only the title and text of the stored one.
    new MessageDialogFactoryImpl(dialog.dialogManager, dialog.resourceContainer).createMessageDialog(
      new Message(message.getTitle(), message.getText()),
      MessageDialogFactoryImpl.IconStyle.WARNING,
      MessageDialogFactoryImpl.AvailableButtons.OK).display();
  }
}
