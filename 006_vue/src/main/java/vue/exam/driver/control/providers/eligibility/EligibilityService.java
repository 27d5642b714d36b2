/*
 * Declares how a delivery's eligibility changes as nodes are selected, deselected, acquired and
 * released for provider tree nodes. It is initialised from a content mask.
 */
package vue.exam.driver.control.providers.eligibility;

import java.util.List;
import java.util.Map;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ProviderTreeNode;

/**
 * Keeps the eligibility of nodes as content is selected and released.
 */
public interface EligibilityService {

    /**
     * ContentFilter.markComplete calls this with the filter's own tree node.
     */
    void deselect(ContentNode node, ProviderTreeNode provider);

    void select(ContentNode node, ProviderTreeNode provider);

    void initialize(ContentMask mask);

    Eligibility getEligibility(ContentNode node);

    /**
     * ContentFilter.getEligible drops the children returned here and keeps the rest.
     */
    List<ContentNode> getLowerRankedChildren(ContentNode node, Eligibility rank);

    void propagateSelection(ContentNode node, ProviderTreeNode provider);

    Map<String, String> getSelections();

    boolean isInitialized();

    /**
     * ContentFilter.prepare calls this with its tree node and the parent node.
     */
    void acquire(ProviderTreeNode provider, ContentNode node);

    void release(ProviderTreeNode provider, ContentNode node);
}
