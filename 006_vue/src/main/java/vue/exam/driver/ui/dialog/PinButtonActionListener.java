/*
 * Keeps a WindowPinButton's pinned state in step with its selected state each time the button
 * fires an action.
 */
package vue.exam.driver.ui.dialog;

import com.dorlera.util.Validator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PinButtonActionListener implements ActionListener
{
  private final WindowPinButton pinButton;

  private static final String message;

  /**
   * Runs once at class load; the resulting message is used in the shown code only as the first
   * argument of the constructor's Validator check.
   */
  static
  {
    // Decodes the string constant.
    char[] chars = "".toCharArray();

    for (int i = 0, length = chars.length; i < length; i++)
    {
      chars[i] ^= switch (i % 5)
      {
        case 0 -> 101;
        case 1 -> 22;
        case 2 -> 103;
        case 3 -> 73;
        default -> 19;
      };
    }
    message = new String(chars).intern();
  }

  PinButtonActionListener(WindowPinButton pinButton)
  {
    // The check runs before the field is assigned.
    Validator.notNull(message, pinButton);
    this.pinButton = pinButton;
  }

  public void actionPerformed(ActionEvent event)
  {
    // Copies the current selection into the pinned state on every action, so the two stay aligned
    // across clicks.
    pinButton.setPinned(pinButton.isSelected());
  }
}
