package vue.exam.driver.control.providers.eligibility;

/**
 * Tells why content the delivery has taken is excluded from later selection: content recorded in a
 * mask was seen, so it counts as selected whatever source took it.
 */
public class DefaultEligibilityPolicy {

    public Exclusion exclusionFor(final String source) {
        return Exclusion.SELECTED;
    }
}
