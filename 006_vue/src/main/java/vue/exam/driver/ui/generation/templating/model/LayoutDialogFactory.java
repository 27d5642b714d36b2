/*
 * Builds alert and prompt dialog hosts that are bound to one DialogManager. The Layout parsed once
 * in the constructor decides which image string is passed on. Each create call makes a new
 * FontChangeEvent or PromptDialog, which receives the prompt, the chosen image and fixed constant
 * strings from the static table.
 */
package vue.exam.driver.ui.generation.templating.model;

import com.dorlera.util.Validator;

import vue.exam.core.resource.Message;
import vue.exam.driver.ui.dialog.DialogManager;
import vue.exam.driver.ui.generation.Layout;

/**
 * Creates alert and prompt dialogs whose settings depend on the configured layout.
 */
public final class LayoutDialogFactory implements DialogFactory {
  private final DialogManager dialogParent;
  private final Layout layout;
  /**
   * Filled once in the static block through decode. Entries 3 and 4 are the first argument to
   * Validator.notNull in the constructor, and entries 0 to 2 are passed to the dialogs.
   */
  private static final String[] strings;

  public LayoutDialogFactory(vue.exam.driver.ui.dialog.DialogManager dialogManager, String layoutString) {
    Validator.notNull(strings[4], dialogManager);
    Validator.notNull(strings[3], layoutString);

    // The layout is parsed once, so every dialog from this factory uses the same layout.
    layout = Layout.fromLayoutProperty(layoutString);
    dialogParent = dialogManager;
  }

  @Override
  public vue.exam.driver.ui.dialog.DialogHost createAlertDialog(Message prompt, String image) {
    String image0 = strings[1];
    String image1 = image;
    // For any layout other than DSA_ENG and DSA_WEL, the caller's image is used. For those two
    // layouts, image0 starts as the constant strings[1].
    if (layout == Layout.DSA_ENG || layout == Layout.DSA_WEL) {
      if (AbstractDialogTemplate.strictMode) {
        image0 = image;
      }
    } else {
      image0 = image1;
    }
    // Both boolean flags are passed as true. strings[2] is passed in two argument positions.
    return new FontChangeEvent(dialogParent, true, true, image0, prompt, strings[2], strings[0], strings[2]);
  }

  @Override
  public vue.exam.driver.ui.dialog.DialogHost createPromptDialog(Message prompt, String image) {
    String image0 = strings[1];
    String image1 = image;
    // Uses the same image choice as createAlertDialog.
    if (layout == Layout.DSA_ENG || layout == Layout.DSA_WEL) {
      if (AbstractDialogTemplate.strictMode) {
        image0 = image;
      }
    } else {
      image0 = image1;
    }
    // PromptDialog receives one boolean flag where FontChangeEvent receives two. Otherwise the
    // argument order matches.
    return new PromptDialog(dialogParent, true, image0, prompt, strings[2], strings[0], strings[2]);
  }

  static {
    strings = new String[5];
    strings[0] = decode("");
    strings[1] = decode("");
    strings[2] = decode("");
    strings[3] = decode("");
    strings[4] = decode("");
  }

  /**
   * Reverses the XOR masking of the constant strings above.
   */
  private static String decode(String masked) {
    // Each character is XORed with a key chosen by its index modulo 5, cycling through 7, 65, 101,
    // 115 and 92. For example, index 6 gives 6 % 5 = 1, so the key is 65.
    char[] chars = masked.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 7;
          break;
        case 1:
          key = 65;
          break;
        case 2:
          key = 101;
          break;
        case 3:
          key = 115;
          break;
        default:
          key = 92;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    // Interning makes equal results share one String instance.
    return new String(chars).intern();
  }
}
