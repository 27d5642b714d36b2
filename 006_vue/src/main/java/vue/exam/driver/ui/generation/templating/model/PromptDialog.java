package vue.exam.driver.ui.generation.templating.model;

import vue.exam.core.resource.Message;
import vue.exam.driver.ui.dialog.DialogManager;
import vue.exam.driver.ui.generation.TemplateType;

/**
 * A modal dialog that asks the candidate something, with an image and option buttons. Its template is named after this class.
 */
final class PromptDialog extends AbstractDialogTemplate<Object> {

    PromptDialog(final DialogManager dialogManager, final boolean resizable, final String image,
            final Message prompt, final String defaultButtonId, final String titleKey, final String... buttonIds) {
        super(dialogManager, defaultButtonId, resizable, titleKey, true, buttonIds);
        getModel().setTitle(prompt.getTitle());
        getModel().setMessage(prompt.getText());
        getModel().setImage(image);
    }

    @Override
    public void bindComponent(final Object value) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public String getLabel() {
        return PromptDialog.class.getSimpleName();
    }

    @Override
    public TemplateType getTemplateType() {
        return null;
    }

    @Override
    public boolean isShowing() {
        return false;
    }
}
