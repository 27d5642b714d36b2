/*
 * Decorates another dialog factory: the delegate builds the dialog, then its title is set from the
 * template data builder before the dialog is returned.
 */
package vue.exam.driver.ui.dialog;

import java.awt.Container;

import javax.swing.JFrame;

import vue.exam.driver.ui.generation.templating.model.TemplateDataBuilder;

/**
 * Gives a dialog the title of its template data.
 */
public final class ModelledDialogFactory implements RestorableDialogFactory {

    private final RestorableDialogFactory delegate;
    private final TemplateDataBuilder model;

    public ModelledDialogFactory(final RestorableDialogFactory delegate, final TemplateDataBuilder model) {
        this.delegate = delegate;
        this.model = model;
    }

    @Override
    public RestorableDialog create(final JFrame owner, final Container content, final DialogManager dialogManager) {
        final RestorableDialog dialog = delegate.create(owner, content, dialogManager);
        // The title is read on each create call, not at construction, so every dialog gets
        // whatever title the builder holds at that moment.
        dialog.setTitle(model.getTitle());
        return dialog;
    }
}
