/*
 * Dialog host through which a ReviewDialogController drives its navigator template. Template data
 * lives in one TemplateDataBuilder, and restoring hands back the controller's review dialog.
 * Showing and closing go through the controller's dialogParent: asking for the default button
 * shows the dialog, and detaching closes it under the label name.
 */
package vue.exam.driver.ui.components;

import freemarker.template.TemplateModel;

import javax.swing.JDialog;

import vue.exam.driver.ui.controller.windows.WindowController;
import vue.exam.driver.ui.dialog.DialogButton;
import vue.exam.driver.ui.dialog.DialogHost;
import vue.exam.driver.ui.dialog.RestorableDialogFactory;
import vue.exam.driver.ui.generation.TemplateType;
import vue.exam.driver.ui.generation.templating.model.TemplateDataBuilder;
import vue.exam.driver.ui.generation.templating.model.TemplateModelAdapter;

 class NavigatorDialog2 implements DialogHost {

    final ReviewDialogController owner;
    /**
     * Set once at class load. It is used both as the label and as the key that detach passes to
     * closeDialog.
     */
    private static final String name = decode("");


    private final TemplateDataBuilder model;

    NavigatorDialog2( ReviewDialogController owner ) {
        this.owner = owner;
        this.model = new TemplateDataBuilder();
    }

    // Strings are stored XOR-masked and unmasked on class load.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        // Masks cycle through five values by position, so the sixth character reuses the first
        // mask.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 59;
                    break;
                case 2:
                    mask = 95;
                    break;
                case 3:
                    mask = 48;
                    break;
                default:
                    mask = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    @Override
    public void attach(JDialog dialog) {
    }

    @Override
    public void detach() {
        owner.dialogParent.closeDialog(name);
    }

    @Override
    public void refresh() {
    }

    @Override
    public TemplateDataBuilder getModel() {
        return model;
    }

    @Override
    public RestorableDialogFactory getHandler() {
        return new DialogPresenter(this);
    }

    @Override
    public String getLabel() {
        return name;
    }

    @Override
    public TemplateModel getTemplateModel() {
        // Each call returns a new adapter, but all adapters share the same builder, so data added
        // through getModel shows in every one of them.
        return new TemplateModelAdapter(model);
    }

    @Override
    public TemplateType getTemplateType() {
        return TemplateType.NAVIGATOR;
    }

    @Override
    public WindowController getWindowController() {
        return null;
    }

    @Override
    public boolean isShowing() {
        return false;
    }


    @Override
    public DialogButton getDefaultButton() {
        // The current time is passed as the prefix, but findButton ignores it, so this call only
        // shows the dialog and yields null.
        return findButton(Long.valueOf(System.currentTimeMillis()));
    }

    @Override
    public DialogButton findButton(Long objectNamePrefix) {
        // Shows this host through the controller's dialogParent with a fixed false flag, then
        // returns null in place of a button.
        owner.dialogParent.showDialog(this,false);
    return null;
    }



}
