package vue.exam.core.content;

/**
 * Where a maximum likelihood ability estimate starts: from the given prior estimate, or from a
 * bisection search for the best guess.
 */
public enum MaximumLikelihoodPreviousEstimateMode {
    UseGivenTheta,
    BisectionSearchForBestGuess
}
