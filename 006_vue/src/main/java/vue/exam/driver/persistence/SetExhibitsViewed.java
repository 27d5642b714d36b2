package vue.exam.driver.persistence;

import java.util.Set;

import vue.exam.core.persistence.Transaction;

/**
 * Records the exhibits of the current item that were viewed.
 */
public final class SetExhibitsViewed implements Transaction {

    private static final long serialVersionUID = 1L;

    private final Set<String> viewedExhibits;

    public SetExhibitsViewed(final Set<String> viewedExhibits) {
        this.viewedExhibits = viewedExhibits;
    }

    public Set<String> getViewedExhibits() {
        return viewedExhibits;
    }
}
