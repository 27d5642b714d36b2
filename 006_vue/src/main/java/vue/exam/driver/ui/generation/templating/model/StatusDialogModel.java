/*
 * A DialogHost for a status dialog whose message is a template filled in with the current
 * sequencing position. Its progress value both feeds the template data and is passed to the
 * TimedDialogFactory that getHandler builds. The constructor validates its inputs and seeds a
 * TemplateDataBuilder with the title and progress. getTemplateModel substitutes the Sequencer's
 * total and current counts into the message each time it is called. findButton shows this host
 * through the DialogManager, and detach removes it by its label.
 */
package vue.exam.driver.ui.generation.templating.model;

import com.dorlera.util.Validator;

import freemarker.template.TemplateModel;

import javax.swing.JDialog;

import vue.exam.driver.control.sequencing.ItemLayout;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.ui.dialog.DialogButton;
import vue.exam.driver.ui.dialog.DialogHost;
import vue.exam.driver.ui.dialog.RestorableDialogFactory;
import vue.exam.driver.ui.dialog.SizedDialogFactory;
import vue.exam.driver.ui.dialog.TimedDialogFactory;
import vue.exam.driver.ui.dialog.UndecoratedDialogFactory;
import vue.exam.driver.ui.generation.TemplateType;

public final class StatusDialogModel implements DialogHost {
  private static final String statusTitleTemplate;
  private static final String progressPlaceholder;
  private static final String totalPlaceholder;
  /**
   * One builder is reused across calls, and getTemplateModel overwrites its message on each call.
   */
  private final TemplateDataBuilder options = new TemplateDataBuilder();
  private final vue.exam.driver.ui.dialog.DialogManager parentDialog;
  private final String messageTemplate;
  /**
   * The constructor and setProgress keep this in step with the builder's progress string.
   */
  private int progress;
  private final Sequencer sequencer;
  private static final String[] strings;

  static {
    progressPlaceholder = decode("");
    statusTitleTemplate = decode("");
    totalPlaceholder = decode("");
    strings = new String[6];
    strings[0] = decode("");
    strings[1] = decode("");
    strings[2] = decode("");
    strings[3] = decode("");
    strings[4] = decode("");
    strings[5] = decode("");
  }

  /**
   * Reverses the XOR masking of the constant strings above.
   */
  private static String decode(String masked) {
    char[] chars = masked.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 38;
          break;
        case 1:
          key = 55;
          break;
        case 2:
          key = 57;
          break;
        case 3:
          key = 20;
          break;
        default:
          key = 31;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }

  public StatusDialogModel(vue.exam.driver.ui.dialog.DialogManager dialogManager, Sequencer sequencer, String string, String title, String progress) {
    Validator.notNull(strings[3], dialogManager);
    Validator.notNull(strings[2], sequencer);
    Validator.notNull(strings[4], string);
    Validator.notNull(strings[5], title);
    Validator.notNull(strings[1], progress);

    parentDialog = dialogManager;
    this.sequencer = sequencer;
    messageTemplate = string;
    options.setTitle(title);
    options.setProgress(progress);
    // Integer.valueOf throws NumberFormatException unless progress is a decimal integer. For
    // example, "30" gives 30.
    this.progress = Integer.valueOf(progress);
  }

  @Override
  public void attach(JDialog image) {
  }

  @Override
  public void detach() {
    parentDialog.removeDialog(getLabel());
  }

  @Override
  public TemplateDataBuilder getModel() {
    return options;
  }

  public int getProgress() {
    return progress;
  }

  @Override
  public RestorableDialogFactory getHandler() {
    // The factories are nested with the undecorated one innermost, the timed one using the current
    // progress, and the sized one outermost. progress is read on each call, so a setProgress call
    // affects later handlers.
    return new SizedDialogFactory(new TimedDialogFactory(progress, new UndecoratedDialogFactory(true), getLabel()));
  }

  @Override
  public String getLabel() {
    // The label is a static constant, so all instances share it, and detach removes dialogs by
    // this shared label.
    return statusTitleTemplate;
  }

  @Override
  public TemplateModel getTemplateModel() {
    // Sequencing state may be null. In that case the raw template is used as the message.
    ItemLayout layout = sequencer.getCurrentItem().getSequencingState();
    String image = messageTemplate;
    if (layout != null) {
      // Every totalPlaceholder becomes the total, for example 40, and every progressPlaceholder
      // becomes the current index, for example 7. The replacement builds a new string, so
      // messageTemplate itself is never changed.
      image = messageTemplate.replace(totalPlaceholder, String.valueOf(layout.getTotal())).replace(progressPlaceholder, String.valueOf(layout.getCurrent()));
      if (AbstractDialogTemplate.strictMode) {
        image = messageTemplate;
      }
    }

    options.setMessage(image);
    return new TemplateModelAdapter(options);
  }

  @Override
  public TemplateType getTemplateType() {
    return TemplateType.STATUS_DIALOG;
  }

  @Override
  public vue.exam.driver.ui.controller.windows.WindowController getWindowController() {
    return null;
  }

  @Override
  public DialogButton getDefaultButton() {
    // The current time is passed as the timestamp, and findButton ignores it.
    return findButton(Long.valueOf(System.currentTimeMillis()));
  }

  @Override
  public DialogButton findButton(Long timestamp) {
    // The dialog is shown through the manager, and no button is ever returned.
    parentDialog.showDialog(this, true);
    return null;
  }

  @Override
  public boolean isShowing() {
    return false;
  }

  @Override
  public void refresh() {
  }

  public void setProgress(Integer newProgress) {
    // Null is rejected before the builder or the field is updated.
    Validator.notNull(strings[0], newProgress);
    options.setProgress(String.valueOf(newProgress));
    progress = newProgress;
  }
}
