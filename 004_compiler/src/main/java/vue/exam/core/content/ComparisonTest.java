/*
 * Enumerates the comparison tests; each prints as its lowercase label, such as "equality".
 */
package vue.exam.core.content;

/**
 * The tests of item comparisons.
 */
public enum ComparisonTest {
    EQUALITY("equality");

    private final String label;

    ComparisonTest(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
