package vue.exam.driver.ui.generation.templating.model;

import vue.exam.core.resource.Message;
import vue.exam.driver.ui.dialog.DialogManager;

/**
 * A modal dialog that asks the candidate something, with an image and option buttons. Its template is named after this class.
 */
final class PromptDialog extends FontChangeEvent {

    PromptDialog(final DialogManager dialogManager, final boolean resizable, final String image,
            final Message prompt, final String defaultButtonId, final String titleKey, final String... buttonIds) {
        super(dialogManager, resizable, true, image, prompt, defaultButtonId, titleKey, buttonIds);
    }
}
