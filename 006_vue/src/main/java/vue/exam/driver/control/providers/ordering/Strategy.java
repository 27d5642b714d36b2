package vue.exam.driver.control.providers.ordering;

import java.util.List;

import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ProviderTreeNode;
import vue.exam.driver.control.providers.eligibility.filter.EligibilityCandidate;

/**
 * A content balancer of an adaptive ordering: it gives the entries the next item may come from and
 * records what was selected. The balancers are beans the content balancer node names.
 */
public interface Strategy {

    void initialize(ProviderTreeNode context, ContentNode balancer, List<EligibilityCandidate> candidates);

    List<OrderingEntry> getCandidates();

    void record(CompletionEvent event);
}
