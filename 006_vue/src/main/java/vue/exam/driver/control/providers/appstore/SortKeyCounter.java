package vue.exam.driver.control.providers.appstore;

/**
 * Gives the application descriptors their sort keys, in the order they are made.
 */
final class SortKeyCounter {

    private static int next;

    private SortKeyCounter() {
    }

    static synchronized Integer nextSortKey() {
        return Integer.valueOf(next++);
    }
}
