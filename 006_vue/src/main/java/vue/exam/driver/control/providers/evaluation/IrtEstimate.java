package vue.exam.driver.control.providers.evaluation;

/**
 * An IRT ability estimate: theta with its standard error.
 */
public final class IrtEstimate {

    private final double theta;

    private final double standardError;

    /** Whether theta came from the grid search at an extremum of the likelihood. */
    private final boolean gridSearch;

    public IrtEstimate(final double theta, final double standardError) {
        this(theta, standardError, false);
    }

    public IrtEstimate(final double theta, final double standardError, final boolean gridSearch) {
        this.theta = theta;
        this.standardError = standardError;
        this.gridSearch = gridSearch;
    }

    public double getTheta() {
        return theta;
    }

    public double getStandardError() {
        return standardError;
    }

    public double getVariance() {
        return standardError * standardError;
    }

    /**
     * Returns the theta to report when the estimate lies at a bound of the grid search: the bound;
     * otherwise the estimate itself.
     */
    public double getAlternateTheta() {
        return theta;
    }

    public boolean isGridSearch() {
        return gridSearch;
    }

    /**
     * Same as {@link #isGridSearch()}: the estimate lies at a bound found by the grid search.
     */
    public boolean isBounded() {
        return gridSearch;
    }

    @Override
    public String toString() {
        return "theta=" + theta + ", se=" + standardError + (gridSearch ? ", grid search" : "");
    }
}
