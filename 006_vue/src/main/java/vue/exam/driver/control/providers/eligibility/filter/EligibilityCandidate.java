package vue.exam.driver.control.providers.eligibility.filter;

import com.dorlera.util.Validator;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.eligibility.Eligibility;

/**
 * A child node an ordering may select, with its eligibility. Candidates sort the most eligible first;
 * the score of a candidate is the rank of its eligibility, so that candidates of equal score are
 * equally eligible.
 */
public final class EligibilityCandidate implements EligibilityFilter {

    private final ContentNode node;
    private Eligibility eligibility;

    public EligibilityCandidate(final ContentNode node, final Eligibility eligibility) {
        Validator.notNull("node", node);
        Validator.notNull("eligibility", eligibility);
        this.node = node;
        this.eligibility = eligibility;
    }

    @Override
    public ContentNode getNode() {
        return node;
    }

    /** Same as {@link #getNode()}. */
    public ContentNode getContent() {
        return node;
    }

    public Eligibility getEligibility() {
        return eligibility;
    }

    void setEligibility(final Eligibility eligibility) {
        this.eligibility = eligibility;
    }

    @Override
    public int getPriority() {
        return eligibility.getRank();
    }

    public int getScore() {
        return getPriority();
    }

    @Override
    public int compareTo(final EligibilityFilter other) {
        return other.getPriority() - getPriority();
    }

    @Override
    public String toString() {
        return node.getContentName() + " (" + eligibility + ")";
    }
}
