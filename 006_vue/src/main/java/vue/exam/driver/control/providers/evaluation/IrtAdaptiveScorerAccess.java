package vue.exam.driver.control.providers.evaluation;

/**
 * The marker type of the constructor of {@link IrtAdaptiveScorer} that its nested code calls; it has no
 * instances.
 */
final class IrtAdaptiveScorerAccess {

    private IrtAdaptiveScorerAccess() {
    }
}
