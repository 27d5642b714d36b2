package vue.exam.driver.persistence;

import vue.exam.core.persistence.Transaction;

/**
 * Starts the timing of the current section.
 */
public final class ActivateSectionTiming implements Transaction {

    private static final long serialVersionUID = 1L;
}
