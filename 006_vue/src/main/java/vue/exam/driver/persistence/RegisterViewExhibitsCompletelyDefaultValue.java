package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Sets whether exhibits must be viewed completely unless an exhibit says otherwise.
 */
public final class RegisterViewExhibitsCompletelyDefaultValue implements Transaction {

    private static final long serialVersionUID = 1L;

    private final boolean viewCompletely;

    public RegisterViewExhibitsCompletelyDefaultValue(final boolean viewCompletely) {
        this.viewCompletely = viewCompletely;
    }

    public boolean isViewCompletely() {
        return viewCompletely;
    }
}
