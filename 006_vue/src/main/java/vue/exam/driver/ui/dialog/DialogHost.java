package vue.exam.driver.ui.dialog;

import freemarker.template.TemplateModel;

import javax.swing.JDialog;

import org.jetbrains.annotations.Nullable;

import vue.exam.driver.ui.controller.windows.WindowController;
import vue.exam.driver.ui.generation.TemplateType;
import vue.exam.driver.ui.generation.templating.model.TemplateDataBuilder;

public interface DialogHost {

    void attach(JDialog candidate);

    void detach();

    void refresh();

    TemplateDataBuilder getModel();

    RestorableDialogFactory getHandler();

    String getLabel();

    TemplateModel getTemplateModel();

    TemplateType getTemplateType();

    WindowController getWindowController();

    boolean isShowing();

    @Nullable
    DialogButton getDefaultButton();

    @Nullable
    DialogButton findButton(Long id);

    /** Shows the dialog and returns the button that closed it. */
    default DialogButton show() {
        return getDefaultButton();
    }

    /** Shows the dialog and returns the button that closed it. */
    default DialogButton showAndWait() {
        return getDefaultButton();
    }
}
