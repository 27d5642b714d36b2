/*
 * An AbstractDialogTemplate for the window manager dialog, with no component of its own to bind.
 * The constructor adds a WINDOW_CLOSE button to the model, sizes the dialog from a window resource
 * and keeps that resource's native frame decoration. Each getWindowController call builds a new
 * ManagedWindowController from the kept decoration. The model always reports itself as showing,
 * and bindComponent always throws.
 */
package vue.exam.driver.ui.generation.templating.model;

import com.dorlera.util.Validator;

import javax.swing.JDialog;

import vue.exam.core.resource.NativeFrameDecoration;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.resource.Window;
import vue.exam.driver.ui.dialog.DialogButton;
import vue.exam.driver.ui.dialog.WindowMaximizeButton;
import vue.exam.driver.ui.dialog.WindowPinButton;
import vue.exam.driver.ui.generation.TemplateType;

/**
 * Dialog model for the window manager.
 */
public class WindowManagerDialogModel extends AbstractDialogTemplate<Object> {
  private static final String windowName;
  /**
   * Read once from the window resource, and shared by every controller that getWindowController
   * creates.
   */
  private final NativeFrameDecoration frameDecoration;
  private WindowPinButton pinButton;
  private WindowMaximizeButton maximizeButton;
  private static final String[] strings;

  public WindowManagerDialogModel(vue.exam.driver.ui.dialog.DialogManager dialogManager, ResourceContainer resourceContainer) {
    super(dialogManager, false, false);
    Validator.notNull(strings[2], resourceContainer);
    // The close button is added to the model by its enum name before the window resource is read.
    getModel().addButton(DialogButton.WINDOW_CLOSE.name());

    Window window = resourceContainer.getWindowResource(strings[1], windowName);
    sizeDialog(window);
    frameDecoration = window.getNativeFrameDecoration();
  }

  @Override
  public void attach(JDialog image) {
  }

  @Override
  public void refresh() {
  }

  @Override
  public String getLabel() {
    // The label is a static constant, so every instance has the same label.
    return windowName;
  }

  @Override
  public TemplateType getTemplateType() {
    return TemplateType.WINDOW_MANAGER;
  }

  @Override
  public vue.exam.driver.ui.controller.windows.WindowController getWindowController() {
    // Each call returns a new controller, and all of them share one decoration object.
    return new ManagedWindowController(frameDecoration);
  }

  @Override
  public boolean isShowing() {
    // Returns true whatever the dialog's actual state.
    return true;
  }

  static {
    windowName = decode("");
    strings = new String[3];
    strings[0] = decode("");
    strings[1] = decode("");
    strings[2] = decode("");
  }

  /**
   * Reverses the XOR masking of the constant strings above.
   */
  private static String decode(String masked) {
    // Uses the same XOR scheme as the other models, with keys 63, 47, 70, 74 and 125 cycling by
    // index modulo 5.
    char[] chars = masked.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 63;
          break;
        case 1:
          key = 47;
          break;
        case 2:
          key = 70;
          break;
        case 3:
          key = 74;
          break;
        default:
          key = 125;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }

  @Override
  public void bindComponent(Object model) {
    // Always throws, with the format string filled in with this model's class name.
    throw new UnsupportedOperationException(String.format(strings[0], getClass().getName()));
  }
}
