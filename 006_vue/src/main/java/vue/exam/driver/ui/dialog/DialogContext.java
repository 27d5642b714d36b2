/*
 * Mutable pair of a dialog host and whether it is shown modally.
 */
package vue.exam.driver.ui.dialog;

class DialogContext {

    DialogHost dialog;
    boolean modal;

    DialogContext(final DialogHost dialog, final boolean modal) {
        this.dialog = dialog;
        this.modal = modal;
    }
}
