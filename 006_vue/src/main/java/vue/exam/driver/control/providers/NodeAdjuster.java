package vue.exam.driver.control.providers;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.eligibility.EligibilityNode;

/**
 * A rank adjuster a node of the content declares: it follows the walk of the provider tree and
 * adjusts the rank (selected count) of the item nodes of the eligibility graph. The adjusters are
 * beans the adjuster nodes name.
 */
public interface NodeAdjuster {

    /** Configures the adjuster from its node. */
    void configure(ContentNode adjusterNode);

    void enter(ContentNode contentNode);

    void exit(ContentNode contentNode);

    void adjustRank(EligibilityNode node);
}
