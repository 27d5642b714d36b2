/*
 * Dialog host for viewing a scanned page. The dialog manager opens it and hands the built dialog
 * in through attach; detach asks the manager to close it by label and drops the reference. The
 * page image, its provider and the response component are plain state for the template, and
 * setting the image repaints any attached dialog.
 */
package vue.exam.driver.ui.generation.templating.model;

import freemarker.template.TemplateModel;

import java.awt.Image;

import javax.swing.JDialog;

import vue.exam.driver.ui.components.ScannedResponseComponent;
import vue.exam.driver.ui.components.scannedresponse.ImageProvider;
import vue.exam.driver.ui.controller.windows.WindowController;
import vue.exam.driver.ui.dialog.DialogButton;
import vue.exam.driver.ui.dialog.DialogHost;
import vue.exam.driver.ui.dialog.DialogManager;
import vue.exam.driver.ui.dialog.RestorableDialogFactory;
import vue.exam.driver.ui.dialog.UndecoratedDialogFactory;
import vue.exam.driver.ui.generation.TemplateType;

/**
 * The viewer of the scanned pages of a response: the page shown, the provider of the pages and
 * the response component. Its template is named after this class.
 */
public final class ScannedImageModel implements DialogHost {

    private final DialogManager dialogManager;
    /**
     * One builder is kept for the life of the host, and every template model returned by
     * getTemplateModel wraps this same instance.
     */
    private final TemplateDataBuilder model = new TemplateDataBuilder();
    private Image image;
    private ImageProvider imageProvider;
    private ScannedResponseComponent component;
    /**
     * Null while no dialog is attached; refresh and isShowing check for this.
     */
    private JDialog dialog;

    public ScannedImageModel(final DialogManager dialogManager) {
        this.dialogManager = dialogManager;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(final Image image) {
        this.image = image;
        // With no dialog attached the repaint is skipped, but the image is still stored.
        refresh();
    }

    public ImageProvider getImageProvider() {
        return imageProvider;
    }

    public void setImageProvider(final ImageProvider imageProvider) {
        this.imageProvider = imageProvider;
    }

    public ScannedResponseComponent getComponent() {
        return component;
    }

    public void setComponent(final ScannedResponseComponent component) {
        this.component = component;
    }

    @Override
    public void attach(final JDialog candidate) {
        dialog = candidate;
    }

    @Override
    public void detach() {
        // Closes by this host's label, the class's simple name, and then clears the reference so
        // that refresh and isShowing see no dialog.
        dialogManager.closeDialog(getLabel());
        dialog = null;
    }

    @Override
    public void refresh() {
        if (dialog != null) {
            dialog.repaint();
        }
    }

    @Override
    public TemplateDataBuilder getModel() {
        return model;
    }

    @Override
    public RestorableDialogFactory getHandler() {
        // A new factory is created on every call.
        return new UndecoratedDialogFactory(false);
    }

    @Override
    public String getLabel() {
        return ScannedImageModel.class.getSimpleName();
    }

    @Override
    public TemplateModel getTemplateModel() {
        return new TemplateModelAdapter(model);
    }

    @Override
    public TemplateType getTemplateType() {
        return null;
    }

    @Override
    public WindowController getWindowController() {
        return null;
    }

    @Override
    public boolean isShowing() {
        return dialog != null && dialog.isVisible();
    }

    @Override
    public DialogButton getDefaultButton() {
        // The current time in milliseconds is passed as the id, and findButton does not use it.
        return findButton(Long.valueOf(System.currentTimeMillis()));
    }

    @Override
    public DialogButton findButton(final Long id) {
        // Asks the manager to open this host, then returns null instead of a button.
        dialogManager.open(this);
        return null;
    }
}
