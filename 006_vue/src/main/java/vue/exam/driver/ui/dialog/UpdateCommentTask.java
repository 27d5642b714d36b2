/*
 * When run, persists a comment for the listener's dialog item by executing an UpdateComment
 * command through that dialog's transactionalSystem.
 */
package vue.exam.driver.ui.dialog;

import vue.exam.driver.persistence.UpdateComment;

class UpdateCommentTask implements Runnable
{
  final String comment;
  final CommentDialogListener listener;

  UpdateCommentTask(CommentDialogListener listener, String comment)
  {
    this.listener = listener;
    this.comment = comment;
  }

  public void run()
  {
    listener.dialog.transactionalSystem.execute(
      new UpdateComment(comment, listener.dialog.itemName));
  }
}
