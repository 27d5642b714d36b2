package vue.exam.driver.control.providers.eligibility;

import java.util.Comparator;

/**
 * Orders eligibility nodes from the most eligible to the least.
 */
final class EligibilityOrder implements Comparator<EligibilityNode> {

    EligibilityOrder(final Object unused) {
    }

    @Override
    public int compare(final EligibilityNode first, final EligibilityNode second) {
        return second.getEligibility().getRank() - first.getEligibility().getRank();
    }
}
