/*
 * Dialog host for the navigator window. It checks and holds the collaborators that
 * NavigatorDialogFactory reads through package-private fields. All instances share one static
 * label, which both getLabel and detach use. findButton shows the dialog through the manager and
 * always returns null, since closing is left to NavigatorOptionListener. getModel is unsupported,
 * while getTemplateModel wraps a builder that nothing in this class fills.
 */
package vue.exam.driver.ui.generation.templating.model;

import com.dorlera.util.Validator;

import freemarker.template.TemplateModel;

import javax.swing.JDialog;

import vue.exam.core.resource.LanguageCodeFactory;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.state.StateMachine;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.UIController;
import vue.exam.driver.ui.controller.windows.WindowController;
import vue.exam.driver.ui.dialog.DialogButton;
import vue.exam.driver.ui.dialog.DialogHost;
import vue.exam.driver.ui.dialog.DialogManager;
import vue.exam.driver.ui.dialog.RestorableDialogFactory;
import vue.exam.driver.ui.generation.TemplateType;

public final class NavigatorTemplate implements DialogHost {

    /**
     * Computed once when the class loads, so every NavigatorTemplate uses the same label and
     * closing one closes by the same id as any other.
     */
    private static final String dialogId = getString(""); //$NON-NLS-1$

    /**
     * Nothing in this class adds to this builder, and getModel does not expose it.
     */
    private final TemplateDataBuilder templateData = new TemplateDataBuilder();
    private final DialogManager dialogManager;
    final UIController windowController;
    final Sequencer sequencer;
    final LookAndFeelController lookAndFeel;
    final ResourceContainer resourceContainer;
    final StateMachine stateMachine;

    /**
     * Fixed at construction; a later change to the language code does not reach dialogs made by
     * this template.
     */
    final boolean leftToRight;

    /**
     * All seven arguments must be non-null. The language code factory is used only to read the
     * text direction and is not kept.
     */
    public NavigatorTemplate(DialogManager dialogManager, Sequencer sequencer, UIController windowController,
                             LookAndFeelController lookAndFeel, ResourceContainer resourceContainer,
                             StateMachine stateMachine, LanguageCodeFactory revision) {
        super();
        Validator.notNull(getString(""), dialogManager); //$NON-NLS-1$
        Validator.notNull(getString(""), sequencer); //$NON-NLS-1$
        Validator.notNull(getString(""), windowController); //$NON-NLS-1$
        Validator.notNull(getString(""), lookAndFeel); //$NON-NLS-1$
        Validator.notNull(getString(""), resourceContainer); //$NON-NLS-1$
        Validator.notNull(getString(""), stateMachine); //$NON-NLS-1$
        Validator.notNull(getString(""), revision); //$NON-NLS-1$

        this.dialogManager = dialogManager;
        this.sequencer = sequencer;
        this.windowController = windowController;
        this.lookAndFeel = lookAndFeel;
        this.resourceContainer = resourceContainer;
        this.stateMachine = stateMachine;

        leftToRight = revision.getValue().isLeftToRight();
    }

    @Override
    public void attach(JDialog dialog) {
    }

    @Override
    public void detach() {
        // Uses the shared static id, the same value getLabel returns.
        dialogManager.closeDialog(dialogId);
    }

    @Override
    public TemplateDataBuilder getModel() {
        // Always throws, so callers that need data must use getTemplateModel instead.
        throw new java.lang.UnsupportedOperationException();
    }

    @Override
    public RestorableDialogFactory getHandler() {
        // A new factory is made on each call; it reads this template's fields when the dialog is
        // created.
        return new NavigatorDialogFactory(this);
    }

    @Override
    public String getLabel() {
        return dialogId;
    }

    @Override
    public TemplateModel getTemplateModel() {
        // Each call makes a new adapter over the same builder.
        return new TemplateModelAdapter(templateData);
    }

    @Override
    public TemplateType getTemplateType() {
        return TemplateType.NAVIGATOR;
    }

    @Override
    public WindowController getWindowController() {
        // Returns null; the UI controller is passed to the dialog through the package-private
        // field instead.
        return null;
    }

    @Override
    public boolean isShowing() {
        // Always false, whatever the dialog's real state.
        return false;
    }

    @Override
    public void refresh() {
    }

    @Override
    public DialogButton getDefaultButton() {
        return this.findButton(System.currentTimeMillis());
    }

    @Override
    public DialogButton findButton(Long arg0) {
        dialogManager.showDialog(this, false, false);
        return null;
    }

    /**
     * XORs each character with one of five keys chosen by its index modulo 5, then interns the
     * result.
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
                    key = 69;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 84;
                    break;
            }
            charArray[index] = (char) (charArray[index] ^ key);
            index++;
        } while (index < charArray.length);
        return new String(charArray).intern();
    }
}
