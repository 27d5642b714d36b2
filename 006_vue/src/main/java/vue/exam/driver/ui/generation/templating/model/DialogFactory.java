/*
 * Declares the two ways of building a DialogHost from a Message and an image string: as an alert
 * dialog or as a prompt dialog.
 */
package vue.exam.driver.ui.generation.templating.model;

import vue.exam.core.resource.Message;

/**
 * Alert and prompt dialog factory.
 */
public interface DialogFactory {
  vue.exam.driver.ui.dialog.DialogHost createAlertDialog(Message prompt, String image);

  vue.exam.driver.ui.dialog.DialogHost createPromptDialog(Message prompt, String image);
}
