package vue.exam.driver.control.providers.evaluation;

/**
 * The marker type of the constructor of {@link PassFailRule} that its nested code calls; it has no
 * instances.
 */
final class PassFailRuleAccess {

    private PassFailRuleAccess() {
    }
}
