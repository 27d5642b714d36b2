package vue.exam.driver.control.providers.eligibility.filter;

import com.dorlera.util.Validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.BaseServiceProvider;
import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.providers.eligibility.Eligibility;
import vue.exam.driver.control.providers.eligibility.EligibilityService;

/**
 * The service of a node that tells its orderings which children are eligible, from the delivery's
 * eligibility service, and tells the service what they select.
 */
public class ContentFilter extends BaseServiceProvider {

    private final EligibilityService eligibility;

    public ContentFilter(final EligibilityService eligibility) {
        super(ContentFilter.class);
        Validator.notNull("eligibility", eligibility);
        this.eligibility = eligibility;
    }

    /** Takes the children of the node into the eligibility graph. */
    public void prepare(final ContentNode parent) {
        eligibility.acquire(getTreeNode(), parent);
    }

    /** Returns the children of the node that are at least as eligible as the level. */
    public List<ContentNode> getEligible(final ContentNode parent, final Eligibility level) {
        final List<ContentNode> lower = eligibility.getLowerRankedChildren(parent, level);
        final List<ContentNode> result = new ArrayList<ContentNode>(parent.childCount());
        for (final ContentNode child : parent.getChildren()) {
            if (!lower.contains(child)) {
                result.add(child);
            }
        }
        return result;
    }

    /** Returns a candidate for each node, with its eligibility now. */
    public List<EligibilityCandidate> createCandidates(final List<ContentNode> nodes) {
        final List<EligibilityCandidate> candidates = new ArrayList<EligibilityCandidate>(nodes.size());
        for (final ContentNode node : nodes) {
            candidates.add(new EligibilityCandidate(node, eligibility.getEligibility(node)));
        }
        return candidates;
    }

    /** Returns the candidates of the nodes that are eligible now. */
    public List<EligibilityCandidate> apply(final List<ContentNode> nodes) {
        final List<EligibilityCandidate> candidates = new ArrayList<EligibilityCandidate>(nodes.size());
        for (final EligibilityCandidate candidate : createCandidates(nodes)) {
            if (candidate.getEligibility().isEligible()) {
                candidates.add(candidate);
            }
        }
        return candidates;
    }

    /** Brings the eligibility of the candidates up to date. */
    public void reevaluate(final List<EligibilityCandidate> candidates) {
        for (final EligibilityCandidate candidate : candidates) {
            candidate.setEligibility(eligibility.getEligibility(candidate.getNode()));
        }
    }

    /** Records that an ordering selected the node under the given node of the provider tree. */
    public void markSelected(final ContentNode node, final ProviderTreeNode context) {
        eligibility.select(node, context);
    }

    /** Records that the candidate is done with the node without selecting it. */
    public void markComplete(final ContentNode node) {
        eligibility.deselect(node, getTreeNode());
    }

    /** Records that the child of the node with the given name is shown now. */
    public void setSource(final String source) {
        for (final ContentNode child : getTreeNode().getNode().getChildren()) {
            if (child.getName() != null && child.getName().equals(source)) {
                markSelected(child, getTreeNode());
            }
        }
    }

    /** Returns the content taken so far: its guid, or name without one, to its source. */
    public Map<String, String> getEligibilityMap() {
        return eligibility.getSelections();
    }
}
