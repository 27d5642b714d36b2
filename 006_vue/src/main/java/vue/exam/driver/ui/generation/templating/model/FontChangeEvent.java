/*
 * Alert dialog template that copies a message's title and text, plus an image name, into its
 * model. Its label is the runtime class's simple name, so a subclass such as PromptDialog gets its
 * own label and template.
 */
package vue.exam.driver.ui.generation.templating.model;

import vue.exam.core.resource.Message;
import vue.exam.driver.ui.dialog.DialogManager;
import vue.exam.driver.ui.generation.TemplateType;

/**
 * A dialog that alerts the candidate, with an image and option buttons. Its template is named after its class.
 */
class FontChangeEvent extends AbstractDialogTemplate<Object> {

    FontChangeEvent(final DialogManager dialogManager, final boolean resizable, final boolean modal,
            final String image, final Message prompt, final String defaultButtonId, final String titleKey,
            final String... buttonIds) {
        // The superclass takes these arguments in a different order from this constructor's.
        super(dialogManager, defaultButtonId, resizable, titleKey, modal, buttonIds);
        getModel().setTitle(prompt.getTitle());
        getModel().setMessage(prompt.getText());
        getModel().setImage(image);
    }

    /**
     * bindComponent and refresh do nothing, because the model is filled once, in the constructor.
     */
    @Override
    public void bindComponent(final Object value) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public String getLabel() {
        return getClass().getSimpleName();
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
