/*
 * Declares ways to build a DialogHost from a Message or a plain String. Some variants add an icon
 * style and button set from MessageDialogFactoryImpl, others add a boolean flag, and there are
 * plain, confirmation and warning forms.
 */
package vue.exam.driver.ui.dialog;

import vue.exam.core.resource.Message;

public interface MessageDialogFactory {
	public DialogHost createStyled(Message text,
			MessageDialogFactoryImpl.IconStyle style, MessageDialogFactoryImpl.AvailableButtons buttons);
	public DialogHost createStyledWithFlag(Message text,
			MessageDialogFactoryImpl.IconStyle style, MessageDialogFactoryImpl.AvailableButtons buttons, boolean flag);
	public DialogHost createFromText(String text);
	public DialogHost createFromTextWithFlag(String text, boolean flag);
	public DialogHost createFromMessage(Message text);
	public DialogHost createFromMessageWithFlag(Message text, boolean flag);
	public DialogHost createPlain(Message text);
	public DialogHost createConfirmation(Message text);
	public DialogHost createWarning(Message text);
}
