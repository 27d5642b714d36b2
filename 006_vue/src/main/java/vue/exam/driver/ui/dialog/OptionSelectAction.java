/*
 * Forwards every action event to the CharacterSelectorDialog's notifyOptionSelected; the event
 * itself is ignored.
 */
package vue.exam.driver.ui.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OptionSelectAction implements ActionListener
{
  final CharacterSelectorDialog dialog;

  OptionSelectAction(CharacterSelectorDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent anActionEvent)
  {
    dialog.notifyOptionSelected();
  }
}
