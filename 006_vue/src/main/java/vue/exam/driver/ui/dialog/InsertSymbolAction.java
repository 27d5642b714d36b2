/*
 * On an action, inserts the text of the symbol picker's current button into the
 * CharacterSelectorDialog, with true as insertText's second argument.
 */
package vue.exam.driver.ui.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InsertSymbolAction implements ActionListener
{
  final CharacterSelectorDialog dialog;

  InsertSymbolAction(CharacterSelectorDialog dialog)
  {
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent anActionEvent)
  {
    dialog.insertText(dialog.symbolPickerPanel.getCurrentButton().getText(), true);
  }
}
