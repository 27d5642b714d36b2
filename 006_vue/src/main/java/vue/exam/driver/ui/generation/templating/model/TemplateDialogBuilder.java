/*
 * Holds the dialog manager, layout source, resource source and resource container, which must all
 * be non-null. Each createTemplateDialog call builds a new WebBrowserDialogModel from these four
 * shared collaborators. The builder keeps no other state, so repeated calls give independent
 * models that share the same collaborators.
 */
package vue.exam.driver.ui.generation.templating.model;

import com.dorlera.util.Validator;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.dialog.DialogManager;
import vue.exam.driver.ui.generation.swix.SwixLayoutSource;
import vue.exam.driver.ui.generation.swix.SwixResourceSource;

public final class TemplateDialogBuilder {

    private final DialogManager dialogManager;
    private final ResourceContainer resourceContainer;
    private final SwixLayoutSource layoutSource;
    private final SwixResourceSource resourceSource;

    public TemplateDialogBuilder(DialogManager dialogManager, SwixLayoutSource layoutSource,
                                 SwixResourceSource resourceSource, ResourceContainer resourceContainer) {
        super();
        // The four checks run before any field is set, so a null argument stops construction
        // before the builder holds anything.
        Validator.notNull(getString(""), dialogManager); //$NON-NLS-1$
        Validator.notNull(getString(""), layoutSource); //$NON-NLS-1$
        Validator.notNull(getString(""), resourceSource); //$NON-NLS-1$
        Validator.notNull(getString(""), resourceContainer); //$NON-NLS-1$
        this.dialogManager = dialogManager;
        this.layoutSource = layoutSource;
        this.resourceSource = resourceSource;
        this.resourceContainer = resourceContainer;
    }

    public WebBrowserDialogModel createTemplateDialog() {
        // Returns a new model on every call and keeps no reference to it.
        return new WebBrowserDialogModel(dialogManager, layoutSource, resourceSource, resourceContainer);
    }

    /**
     * Builds the validator messages: each character is XORed with one of five keys picked by its
     * index modulo 5, and the resulting string is interned.
     */
    private static String getString(String str) {
        char[] charArray = str.toCharArray();
        int index = 0;
        // the first character is always decoded, whatever the length
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 37;
                    break;
            }
            charArray[index] = (char) (charArray[index] ^ key);
            index++;
        } while (index < charArray.length);
        return new String(charArray).intern();
    }
}
