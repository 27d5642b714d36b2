package vue.exam.driver.control.providers.evaluation;

/**
 * The marker type of the constructor of {@link AllMatchCondition} that its nested code calls; it has no
 * instances.
 */
final class AllMatchConditionAccess {

    private AllMatchConditionAccess() {
    }
}
